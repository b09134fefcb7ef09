/*
 * Checks that NavigateTab turns a tap on a tab into one listener call with that tab's index, and
 * that setSelectedIndex moves the selected state between its child views. Two tabs are added with
 * fragment classes, and the bar is expected to report those classes back in the order they were
 * added.
 */
package com.alrenor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.leimuliya.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import base.fragment.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigateTabTest {

    /**
     * Empty fragments used only as distinct classes for getFragmentClass; the test never calls
     * getActivityClass, so it returns null.
     */
    public static class HomeTab extends BaseFragment {
        @Override
        public Class getActivityClass() {
            return null;
        }
    }

    public static class ProfileTab extends BaseFragment {
        @Override
        public Class getActivityClass() {
            return null;
        }
    }

    @Test
    public void tapReportsAndSelectIndexSwitches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous listener can call setSelectedIndex on it.
        final NavigateTab bar = new NavigateTab(activity);
        activity.setContentView(bar);
        // The test relies on tabs becoming direct children of the bar in the order they are added,
        // so index 0 is home and index 1 is me.
        bar.addTab(HomeTab.class, new NavigateTab.TabBuilder()
                .setIcon(R.drawable.icon_dot_normal).setSelectedIcon(R.drawable.icon_dot_selected).setTitle("home"));
        bar.addTab(ProfileTab.class, new NavigateTab.TabBuilder()
                .setIcon(R.drawable.icon_dot_normal).setSelectedIcon(R.drawable.icon_dot_selected).setTitle("me"));
        final List<Integer> reported = new ArrayList<>();
        bar.setTabSelectListener(new NavigateTab.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                reported.add(position);
                // The listener selects the tapped tab itself, so the selected checks below hold
                // whether or not the bar also selects on a tap by itself.
                bar.setSelectedIndex(position);
            }
        });
        // Child 0 starts out selected, so the later assertFalse shows that the selection moved and
        // was not just added.
        bar.setSelectedIndex(0);
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(1).performClick();

        assertEquals(1, reported.size());
        assertEquals(1, (int) reported.get(0));
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        assertEquals(2, bar.getFragmentCount());
        assertEquals(ProfileTab.class, bar.getFragmentClass(1));
    }
}
