/*
 * Static helpers that answer view-lifecycle questions. The activity behind a view is found by
 * unwrapping ContextWrapper layers. That activity feeds both the validity check and the fragment
 * search. The fragment search walks the activity's support fragments depth first and tests
 * containment by climbing from the view up its parent chain.
 */
package base.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewParent;

import java.util.List;

public class ViewUtils {

    /**
     * A view can still be drawn into: it exists and its activity is neither finishing nor destroyed.
     */
    public static boolean isViewValid(View view) {
        if (view == null) {
            return false;
        }
        Activity activity = getActivity(view.getContext());
        // A view whose context wraps no Activity, such as one built from the application context,
        // has no activity lifecycle to check and counts as valid.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older releases the isFinishing
        // test is the only check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * Attached to a window and laid out with a size.
     */
    public static boolean isReady(View view) {
        // A view that is attached but not yet measured has width or height 0, so it is not ready.
        return ViewCompat.isAttachedToWindow(view) && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * The innermost support fragment whose root view contains the view, or null.
     */
    public static Fragment getAttachedFragment(View view) {
        // A null view throws here, unlike in isViewValid.
        Activity activity = getActivity(view.getContext());
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        return findFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), view);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids overflow when squaring; for example, (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static Fragment findFragment(List<Fragment> fragments, View view) {
        if (fragments == null) {
            return null;
        }
        for (Fragment fragment : fragments) {
            // Skips fragments that are not added or whose root view does not contain the target;
            // the first match wins, so list order decides between overlapping roots.
            if (fragment == null || !fragment.isAdded() || !contains(fragment.getView(), view)) {
                continue;
            }
            // Depth first: a child fragment that also contains the view is more specific than its
            // parent, so it is returned instead.
            Fragment child = findFragment(fragment.getChildFragmentManager().getFragments(), view);
            return child != null ? child : fragment;
        }
        return null;
    }

    private static boolean contains(View root, View view) {
        if (root == null) {
            return false;
        }
        View current = view;
        // Climbs from the view rather than searching down from the root, so the cost is the view's
        // depth; the climb stops at the first parent that is not a View.
        while (current != null) {
            if (current == root) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private static Activity getActivity(Context context) {
        // Returns the first Activity found; a context that is not a wrapper ends the walk with
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
