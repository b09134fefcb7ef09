/*
 * Checks fragment navigation reached through NavigationHelper. A fragment opened by class name is
 * shown on the activity its getActivityClass names, a second one hides it, back shows the first
 * again, and going back from the last one finishes the activity. The navigator, router and
 * current-fragment handles are mixed over one sequence, so all of them are expected to act on the
 * same stack.
 */
package base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test App makes BaseApplication's start-up run under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class NavigationTest {

    public static class App extends BaseApplication {
    }

    public static class HostActivity extends BaseFragmentActivity {
    }

    /**
     * Points at HostActivity, which is already running when navigation starts.
     */
    public static class ScreenFragment extends BaseFragment {
        @Override
        public Class getActivityClass() {
            return HostActivity.class;
        }
    }

    /**
     * A subclass only so that its class name differs while it uses the same host.
     */
    public static class OtherFragment extends ScreenFragment {
    }

    @Test
    public void screenOpenedByNameShowsOnItsActivityAndBackPopsIt() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ActivityStackManager navigator = NavigationHelper.getInstance().getNavigator();

        ScreenFragment first = navigator.navigate(ScreenFragment.class.getName(), "arg");
        // Navigation work is posted to the main looper; idling runs it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, activity.getCurrentFragment());
        assertEquals("arg", first.getArgument());

        OtherFragment second = NavigationHelper.getInstance().getRouter().open(OtherFragment.class.getName(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, activity.getCurrentFragment());
        assertTrue(first.isHidden());

        NavigationHelper.getInstance().getCurrent().back();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, activity.getCurrentFragment());
        assertTrue(!first.isHidden());

        // No idle follows: the activity must already be finishing when goBack returns.
        navigator.goBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownClassNameOpensNothing() {
        Robolectric.buildActivity(HostActivity.class).setup();
        // An unknown class name must yield null rather than an exception.
        assertNull(NavigationHelper.getInstance().getNavigator().open("no.such.Fragment", null));
    }
}
