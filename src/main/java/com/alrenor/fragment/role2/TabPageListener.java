package com.alrenor.fragment.role2;

import android.view.View;

import com.alrenor.view.TabsView;

/**
 * Set in RoleTabFragment.onCreate. Both callbacks are empty, so tab changes run no code here.
 */
class TabPageListener implements TabsView.TabSelectedListener {
    final RoleTabFragment fragment;

    TabPageListener(RoleTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabScrolled(View tabView, View nextView, float offset) {

    }

    @Override
    public void onTabSelected(int id) {

    }

}
