/*
 * Ends the first load: refreshes the adapter if there is one, then calls showContent to replace
 * the loading state set by loadFirstPage.
 */
package com.alrenor.fragment.creation.feed;

class RefreshDone implements Runnable {

    final CreationListFragment fragment;

    RefreshDone(CreationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.sectionAdapter != null) {
            fragment.sectionAdapter.notifyDataSetChanged();
        }
        fragment.showContent();
    }
}
