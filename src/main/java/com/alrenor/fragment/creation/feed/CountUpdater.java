/*
 * Reports page 1 with the hot-section item count to the adapter. fillSections posts it through
 * runOnMain.
 */
package com.alrenor.fragment.creation.feed;

class CountUpdater implements Runnable {

    final CreationListFragment fragment;
    final int count;

    CountUpdater(CreationListFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.sectionAdapter.onScrolled(1, count);
    }
}
