/*
 * Checks how LoadingFragment switches between its states, using a minimal subclass whose content
 * view holds a plain view with the loading_content id next to a LoadingStatusView. The test adds
 * the fragment to a bare FragmentActivity and calls showLoading, showError, showEmpty and
 * showContent in turn. After each call it reads the visibility of views it finds by id, some of
 * them inside the status view. loads counts loadData calls, so it records both the load when the
 * fragment is added and the reload from the error screen's refresh button.
 */
package com.alrenor.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrenor.view.LoadingStatusView;
import com.leimuliya.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingFragmentTest {

    /**
     * Public and static with an implicit no-argument constructor, as the fragment framework
     * requires in order to re-create fragments.
     */
    public static class ScreenFragment extends LoadingFragment {
        /**
         * Counts loadData calls: 1 after the fragment is added, 2 after the refresh click.
         */
        int loads;

        @Override
        public Class getActivityClass() {
            return FragmentActivity.class;
        }

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            View content = new View(inflater.getContext());
            // The test finds this view by the loading_content id and expects the status methods to
            // hide and show it.
            content.setId(R.id.loading_content);
            root.addView(content);
            // The status view supplies the loading_status, spinner, finish and refresh views that
            // the test looks up by id below.
            root.addView(new LoadingStatusView(inflater.getContext()));
            return root;
        }

        @Override
        public void loadData() {
            loads++;
        }
    }

    @Test
    public void statusNamesShowSpinnerErrorWithRefreshAndEmptyState() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();
        // commitNow attaches the fragment synchronously; idling the main looper then runs any
        // posted work, after which exactly one load has happened.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.loads);

        View root = fragment.getView();
        View content = root.findViewById(R.id.loading_content);
        View status = root.findViewById(R.id.loading_status);
        View spinner = root.findViewById(R.id.view_status_loading);
        View finish = root.findViewById(R.id.view_status_finish);
        View refresh = root.findViewById(R.id.view_status_finish_refresh);

        fragment.showLoading();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, finish.getVisibility());

        fragment.showError();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // The refresh button shown in the error state calls loadData again.
        refresh.performClick();
        assertEquals(2, fragment.loads);

        // The empty state matches the error state except that the refresh button is hidden.
        fragment.showEmpty();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());

        fragment.showContent();
        // Content and status visibility are only checked after one second of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
    }
}
