package base.fragment;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public interface ActivityStackManager {

    void backPress();

    /**
     * true makes the current BaseFragmentActivity skip its top fragment's back-press intercept.
     */
    void goBack(boolean skipBackPress);

    Activity getCurrentActivity();

    Context getAppContext();

    <F extends BaseFragment> F loadFragment(String cls, Object arg, boolean deferred);
    
    void startFragments(String[] clsStrings, Object[] args);

    void startFragmentWithFlags(String cls, Object arg, boolean deferred,
                                int flags);
    
    <F extends BaseFragment> F findFragment(String cls);

    /**
     * Start a fragment
     *
     * @param cls the name of the fragment class as String
     * @param arg the argument for the fragment. Mostly it is a bundle.
     * @return the reference of the started fragment, or null if it could not
     * be created
     */
    <F extends BaseFragment> F startFragment(String cls, Object arg);

    /**
     * Remove the fragment of the given class from the current activity
     *
     * @param cls Fragment class
     * @return true if the fragment was found and removed; false otherwise.
     */
    boolean popFragment(Class<? extends BaseFragment> cls);

    /**
     * Unlike pushActivity, this first removes every earlier entry of the same instance, so
     * repeated calls leave one entry.
     */
    void addActivity(Activity activity);

    void pushActivity(Activity activity);

    int getActivityCount();

    Activity popActivity();

    void removeActivity(Activity activity);

    void finishAllActivities();

    /**
     * The implementation returns its live stack, not a copy.
     */
    Stack<Activity> getActivityStack();

    // Names the callers use for the methods above.

    default <F extends BaseFragment> F push(String cls, Object arg) {
        return startFragment(cls, arg);
    }

    default <F extends BaseFragment> F navigate(String cls, Object arg) {
        return startFragment(cls, arg);
    }

    default <F extends BaseFragment> F open(String cls, Object arg) {
        return startFragment(cls, arg);
    }

    default <F extends BaseFragment> F openFragment(String cls, Object arg) {
        return startFragment(cls, arg);
    }

    default <F extends BaseFragment> F showFragment(String cls, Object arg) {
        return startFragment(cls, arg);
    }

    default <F extends BaseFragment> F createFragment(String cls) {
        return findFragment(cls);
    }

    default <F extends BaseFragment> F createFragment(Class<? extends BaseFragment> cls) {
        return findFragment(cls.getName());
    }

    default <F extends BaseFragment> F getFragment(String cls) {
        return findFragment(cls);
    }

    default Activity getActivity() {
        return getCurrentActivity();
    }

    default Activity getTopActivity() {
        return getCurrentActivity();
    }

    default void back() {
        backPress();
    }

    default void goBack() {
        goBack(false);
    }

    default void popFragment() {
        backPress();
    }

    default boolean removeFragment(Class<? extends BaseFragment> cls) {
        return popFragment(cls);
    }
}
