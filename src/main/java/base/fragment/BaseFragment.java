/*
 * Base class for screens that are shown through the navigation layer. Each fragment carries a
 * free-form argument, the navigator that created it, the activity class that must host it, and
 * four transition animation resources. FragmentLoader sets the navigator, argument and deferred
 * flag right after construction. BaseFragmentActivity reads the tag, the animations and
 * shouldReplaceSameType when it adds the fragment, and asks onBackPressedIntercepted on back.
 * Lifecycle callbacks and setUserVisibleHint record flags in a private state object, and
 * onCreateAnimation loads the transitions and attaches a listener that maintains the animating
 * flag.
 */
package base.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import base.lib.logging.Logger;
import base.lib.util.FragmentUtils;
import com.alrenor.base.res.StyleableIds;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Fallback length in milliseconds for the hold animation in onCreateAnimation, used when the
     * parent's next animation can't be read.
     */
    private static final int DEFAULT_ANIM_DURATION = 250;

    public boolean animating = false;
    /**
     * Minimum gap for onClick to record a new click time: with the last recorded click at t=1000,
     * a click at 1300 is ignored and a click at 1500 is recorded.
     */
    private static final long CLICK_INTERVAL_MS = 500L;
    private long lastClickTime;
    private boolean deferred;
    private Object argument;
    private ActivityStackManager host;

    /**
     * Each flag is only ever set to true, except viewDestroyed, which onViewCreated sets back to
     * false; so started and stopped can both be true at once.
     */
    private class FragmentLifecycleState {
        boolean viewCreated = false;
        boolean stopped = false;
        boolean started = false;
        boolean viewDestroyed = false;
        boolean attached = false;
        boolean resumed = false;
        boolean created = false;
    }

    private FragmentLifecycleState lifecycleState;


    public BaseFragment() {
        lifecycleState = new FragmentLifecycleState();
        // Installs the four default transition resources; subclasses can replace them with
        // setTransitionAnimations before the fragment is shown.
        setTransitionAnimations(StyleableIds.AnimRes.enter_from_right, StyleableIds.AnimRes.exit_to_left,
                StyleableIds.AnimRes.enter_from_left, StyleableIds.AnimRes.exit_to_right);
    }

    public int enterAnimRes;
    public int exitAnimRes;
    public int popEnterAnimRes;
    public int popExitAnimRes;

    /**
     * Reads the support Fragment's private mNextAnim field by reflection to find the animation the
     * parent will run next and returns its duration; if the field is missing or inaccessible, or
     * the resource can't be found, it logs and returns defaultDuration.
     */
    private static long getNextAnimDuration(Fragment parent,
                                            long defaultDuration) {
        try {
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(parent);
            Animation nextAnim = AnimationUtils.loadAnimation(parent.getActivity(),
                    nextAnimResource);
            return nextAnim != null ? nextAnim.getDuration() : defaultDuration;
        } catch (NoSuchFieldException | IllegalAccessException
                | Resources.NotFoundException e) {
            Logger.warn("Unable to load next animation from parent.");
            Logger.warn(e);
            return defaultDuration;
        }
    }

    public int getContainerId() {
        return android.R.id.content;
    }

    public boolean isAnimationEnabled() {
        return true;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public void setTransitionAnimations(int enterAnimRes1, int exitAnimRes1, int popEnterAnimRes1, int popExitAnimRes1) {
        enterAnimRes = enterAnimRes1;
        exitAnimRes = exitAnimRes1;
        popEnterAnimRes = popEnterAnimRes1;
        popExitAnimRes = popExitAnimRes1;
    }

    /**
     * Host activity for this fragment. FragmentLoader starts it when the current activity is of
     * another class. On a null return, a start with a current activity does nothing, a start
     * without one throws, and startFragmentWithFlags uses the current activity's class.
     */
    public abstract Class getActivityClass();

    public ActivityStackManager getNavigator() {
        return host;
    }

    /**
     * Package-private because FragmentLoader.createFragment assigns the navigator that
     * getNavigator returns.
     */
    void setHost(ActivityStackManager host) {
        this.host = host;
    }

    public Object getArgument() {
        return argument;
    }

    public void setArgument(Object argument) {
        this.argument = argument;
    }

    /**
     * Get argument as a Bundle.
     *
     * @return The Bundle object on success; otherwise null
     */
    public Bundle getArgumentsBundle() {
        if (argument instanceof Bundle) {
            return (Bundle) argument;
        } else {
            return null;
        }
    }

    public String getFragmentTag() {
        return this.getClass().getName();
    }

    /**
     * Both go through the navigator's goBack: hideHost lets the top fragment intercept the back
     * press, while showHost skips that check and pops directly.
     */
    public void hideHost() {
        host.goBack(false);
    }

    public void showHost() {
        host.goBack(true);
    }

    /**
     * By default, it returns false.
     *
     * @return true to stop BaseFragmentActivity.onBackPressed() from handling
     * the back press while this fragment is on top.
     */
    public boolean onBackPressedIntercepted() {
        return false;
    }

    /**
     * A click inside CLICK_INTERVAL_MS of the last recorded one leaves the timestamp unchanged, so
     * a run of fast taps does not keep pushing the window forward.
     */
    @Override
    public void onClick(View v) {
        if (canClick()) {
            lastClickTime = System.currentTimeMillis();
        }
    }

    private boolean canClick() {
        long now = System.currentTimeMillis();
        return (now - lastClickTime) >= CLICK_INTERVAL_MS;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            markStarted();
        } else {
            markStopped();
        }
        // Passes the same hint to every non-null child fragment so that nested pages follow their
        // parent; a failure reading the children is logged, and onVisibleChanged still runs.
        try {
            FragmentManager fragmentManager = FragmentUtils.getChildFragmentManager(this);
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment childFragment : fragments) {
                        if (childFragment != null) {
                            childFragment.setUserVisibleHint(isVisibleToUser);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        onVisibleChanged(isVisibleToUser);
    }

    /**
     * Called at the end of setUserVisibleHint, which is final here.
     */
    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears viewDestroyed so that a view recreated after onDestroyView counts as ready again
        // in isViewReady.
        lifecycleState.viewDestroyed = false;
        lifecycleState.viewCreated = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleState.created = true;
    }

    @Override
    public void onDestroyView() {
        lifecycleState.viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState.resumed = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleState.attached = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        markStopped();
    }

    @Override
    public void onStart() {
        super.onStart();
        markStarted();
    }

    public void markStarted() {
        lifecycleState.started = true;
    }

    public void markStopped() {
        lifecycleState.stopped = true;
    }

    /**
     * Display a toast with given string resource id.
     *
     * @param stringResId String resource id
     */
    public void showToast(int stringResId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display a toast with string
     *
     * @param stringId String
     */
    public void showToast(String stringId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Return the context if the current fragment is attached to one;
     * otherwise return the application's context
     *
     * @return Context object
     */
    @Override
    public Context getContext() {
        // Falls back to the application instance while the fragment is detached, so showToast
        // still gets a context once BaseApplication has been attached.
        Context context = super.getContext();
        return context == null ? BaseApplication.getInstance() : context;
    }

    public boolean isViewCreated() {
        return lifecycleState.viewCreated;
    }

    public boolean isStopped() {
        return lifecycleState.stopped;
    }

    public boolean isStarted() {
        return lifecycleState.started;
    }

    public boolean isViewDestroyed() {
        return lifecycleState.viewDestroyed;
    }

    public boolean isResumedState() {
        return lifecycleState.resumed;
    }

    public boolean isAttached() {
        return lifecycleState.attached;
    }

    /**
     * Return true if the object holding the view is created and its view is not yet destroyed.
     * This method doesn't care if the host is visible or not.
     *
     * @return false if view is not yet created or it is destroyed; true otherwise.
     */
    public boolean isViewReady() {
        return isViewCreated() && !isViewDestroyed();
    }

    /**
     * When true, showFragment first removes every fragment of exactly this class from the activity
     * before adding this one.
     */
    public boolean shouldReplaceSameType() {
        return false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // On exit while parent.isRemoving() is true, a 1.0-to-1.0 alpha keeps this view unchanged for the
        // length of the parent's next animation, 250 ms by default.
        if (!enter) {
            final Fragment parent = getParentFragment();
            if (parent != null && parent.isRemoving()) {
                anim = new AlphaAnimation(1.0f, 1.0f);
                anim.setDuration(getNextAnimDuration(parent, DEFAULT_ANIM_DURATION));
                return anim;
            }
        }
        // A zero nextAnim means the transaction set no custom animation, so the base class
        // decides.
        if (nextAnim == 0) {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // API level 11 (Honeycomb) introduced View.setLayerType; older devices fall back to
            // the base-class animation.
            if (Build.VERSION.SDK_INT >= 11) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                if (anim != null) {
                    // use a hardware layer and the drawing cache while animating
                    View view = getView();
                    if (view != null) {
                        // FragmentAnimationListener puts the layer type and cache quality back
                        // when the animation ends; the drawing cache is left enabled.
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                        view.setDrawingCacheEnabled(true);
                        view.setDrawingCacheBackgroundColor(0);
                    }
                }
            } else {
                anim = super.onCreateAnimation(transit, enter, nextAnim);
            }
            if (anim != null) {
                // Only animations from a non-zero nextAnim get this listener, so the hold
                // animation and base-class animations leave the animating flag unchanged.
                anim.setAnimationListener(new FragmentAnimationListener(this));
            }
        }
        return anim;
    }



}
