/*
 * Keeps the sort controls in step with the selected tab. It stores the tab as currentTab and
 * restores that tab's saved sort index into the button and spinner. It then passes the position
 * and sort index to the pager adapter and refreshes the submit button.
 */
package com.alrenor.fragment.creation.material.list;

import android.view.View;

import com.alrenor.view.ScrollTabsView;

class TabSelectListener implements ScrollTabsView.ScrollTabSelectedListener {

    final MaterialTabFragment owner;

    TabSelectListener(MaterialTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabScrolled(View leftTab, View rightTab, float positionOffset) {
    }

    @Override
    public void onTabSelected(int position) {
        owner.currentTab = position;
        int sortBy = owner.tabSelections.get(position);
        owner.sortButton.setText(owner.sortTitles[sortBy]);
        owner.sortSpinner.setCurIndex(sortBy);
        owner.pagerAdapter.updateItemState(position, sortBy);
        owner.updateSubmitVisibility(position);
    }
}
