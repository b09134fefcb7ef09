/*
 * Eager singleton that is useful only after init has run: until then every getter returns null.
 * Each call to init builds a new ActivityStackManagerImpl from the application and replaces the
 * one before it, so a caller still holding the old manager keeps a reference that no longer
 * matches what the getters return.
 */
package base.fragment;

import android.app.Application;

/**
 * Holds the app's one ActivityStackManager. Every getter returns that same manager; none of them
 * pops anything.
 */
public final class NavigationHelper {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final NavigationHelper INSTANCE = new NavigationHelper();

    private ActivityStackManager stackManager;

    private NavigationHelper() {
    }

    public static NavigationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any navigation, for example before AccountManager.openAccountFragment, which
     * calls getNavigator on the result.
     */
    public void init(Application application) {
        stackManager = new ActivityStackManagerImpl(application);
    }

    public ActivityStackManager getActivityStackManager() {
        return stackManager;
    }

    public ActivityStackManager getNavigator() {
        return stackManager;
    }

    public ActivityStackManager getRouter() {
        return stackManager;
    }

    public ActivityStackManager getStackManager() {
        return stackManager;
    }

    public ActivityStackManager getCurrent() {
        return stackManager;
    }

    public ActivityStackManager getTop() {
        return stackManager;
    }

    public ActivityStackManager getHost() {
        return stackManager;
    }

    public ActivityStackManager getCurrentHost() {
        return stackManager;
    }

    public ActivityStackManager getTopActivity() {
        return stackManager;
    }

    public ActivityStackManager getActivityStack() {
        return stackManager;
    }

    public ActivityStackManager getFragmentFactory() {
        return stackManager;
    }

    public ActivityStackManager popActivity() {
        return stackManager;
    }
}
