/*
 * Rebuilds TabsView's tabs through populateTabs whenever its data set reports a change or becomes
 * invalid; both events are handled the same way.
 */
package com.alrenor.view;

import android.database.DataSetObserver;

class TabsDataObserverImpl extends DataSetObserver {

    final TabsView owner;

    TabsDataObserverImpl(TabsView owner) {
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
