/*
 * Tab listener that keeps a reference to its PlanningFragment but does nothing when a tab is
 * selected or a page scrolls.
 */
package com.alrenor.fragment.creation;

import android.view.View;

import com.alrenor.view.TabsView;

class PlanningTabListener implements TabsView.TabSelectedListener {

    final PlanningFragment owner;

    PlanningTabListener(PlanningFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public void onTabScrolled(View oldPage, View newPage, float positionOffset) {

    }

}
