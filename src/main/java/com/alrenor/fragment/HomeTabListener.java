/*
 * Logs home tab selections to StatTracker: index 0 and index 1 each send their own event name and
 * code, any other index sends nothing, and tab scrolling is ignored.
 */
package com.alrenor.fragment;

import android.view.View;

import com.alrenor.stat.StatTracker;
import com.alrenor.view.TabsView;

class HomeTabListener implements TabsView.TabSelectedListener {
    final HomeTabFragment owner;

    HomeTabListener(HomeTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabScrolled(View selectTab, View nextTab, float scrollValue) {

    }

    @Override
    public void onTabSelected(int index) {
        if (index == 0) {
            StatTracker.getInstance().track("tab_comicrecommend", "lmlymhy_tj");
        } else if (index == 1) {
            StatTracker.getInstance().track("tab_comicclassification", "lmlymhy_fl");
        }
    }
}
