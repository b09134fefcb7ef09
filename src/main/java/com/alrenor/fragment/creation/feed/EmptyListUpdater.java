/*
 * Tells the adapter that the requested hot-material page came back with zero items, using
 * ListUpdater's page.
 */
package com.alrenor.fragment.creation.feed;

class EmptyListUpdater implements Runnable {

    final ListUpdater parent;

    EmptyListUpdater(ListUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.fragment.sectionAdapter != null) {
            parent.fragment.sectionAdapter.onScrolled(parent.page, 0);
        }
    }
}
