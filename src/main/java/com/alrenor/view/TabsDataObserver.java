/*
 * Keeps ScrollTabsView's tabs in step with its data: both a change and an invalidation rebuild
 * them through populateTabs.
 */
package com.alrenor.view;

import android.database.DataSetObserver;

class TabsDataObserver extends DataSetObserver {

    final ScrollTabsView owner;

    TabsDataObserver(ScrollTabsView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.populateTabs();
    }

    @Override
    public void onInvalidated() {
        owner.populateTabs();
    }
}
