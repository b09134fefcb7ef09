/*
 * Checks that tapping a tab of ScrollTabsView moves the linked ViewPager to that page, reports the
 * index to the listener and colours the label. The tabs sit above a three-page pager in a vertical
 * layout; the test links pager and tabs, adds three labelled tabs and a listener, forces a layout,
 * then clicks the container of the "three" label.
 */
package com.alrenor.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leimuliya.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollTabsViewTest {

    @Test
    public void tappedTabIsSelectedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final ScrollTabsView tabsView = new ScrollTabsView(activity);
        final ViewPager pager = new ViewPager(activity);
        // Smallest working pager adapter: each page is a bare View that serves as its own key
        // object, which is why isViewFromObject compares identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Matches the three tabs added below, so tab index 2 has a page 2 to switch to.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                // The page must be added to the container here, because the ViewPager only shows
                // views that the adapter adds to it.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Fixed pixel sizes so the measure pass below has definite space for the tab strip and the
        // pager.
        root.addView(tabsView, new LinearLayout.LayoutParams(480, 48));
        root.addView(pager, new LinearLayout.LayoutParams(480, 400));
        activity.setContentView(root);

        // List order gives the tab indices, so "three" is index 2, the value both the pager and
        // the listener are expected to get.
        List<ScrollTabsView.ScrollTabItem> tabs = Arrays.asList(new ScrollTabsView.ScrollTabItem("one"),
                new ScrollTabsView.ScrollTabItem("two"), new ScrollTabsView.ScrollTabItem("three"));
        final List<Integer> reported = new ArrayList<>();
        tabsView.setViewPager(pager);
        tabsView.setAdapter(new ScrollTabsView.ScrollTabsAdapter(activity, tabs));
        tabsView.setOnTabSelectedListener(new ScrollTabsView.ScrollTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                reported.add(position);
            }

            // Left empty: the test checks only selection, not the progress reported while
            // scrolling.
            @Override
            public void onTabScrolled(View now, View nextTab, float factor) {
            }
        });
        // The first layout already has a selected tab.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        ArrayList<View> tabViews = new ArrayList<>();
        // Searches the whole window for views whose text contains "three"; only the third tab's
        // label matches, so the first result is that label.
        activity.getWindow().getDecorView().findViewsWithText(tabViews, "three", View.FIND_VIEWS_WITH_TEXT);
        // The click goes to the label's parent, since the test treats the tab container, not the
        // TextView, as the clickable view.
        TextView third = (TextView) tabViews.get(0);
        ((View) third.getParent()).performClick();

        assertEquals(2, pager.getCurrentItem());
        // Exactly one report, with index 2, so the listener is not also told about the first
        // selection made during layout.
        assertEquals(Arrays.asList(2), reported);
        int selected = activity.getResources().getColor(R.color.colorPrimary);
        // The tapped tab's label is expected to take colorPrimary as its text colour once
        // selected.
        assertEquals(selected, third.getCurrentTextColor());
    }
}
