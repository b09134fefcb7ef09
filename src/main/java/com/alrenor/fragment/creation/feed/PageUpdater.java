/*
 * Runs after onPageLoaded's setSections. It refreshes the whole list and stores the given value as
 * currentPage, which onLoadMoreRequested builds on.
 */
package com.alrenor.fragment.creation.feed;

class PageUpdater implements Runnable {

    final CreationListFragment fragment;
    final int page;

    PageUpdater(CreationListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        fragment.sectionAdapter.notifyDataSetChanged();
        fragment.currentPage = page;
    }
}
