/*
 * Reports zero items for FeedUpdater's page when a collection response is null or empty.
 */
package com.alrenor.fragment.creation.feed;

class FeedEmptyUpdater implements Runnable {

    final FeedUpdater parent;

    FeedEmptyUpdater(FeedUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.fragment.sectionAdapter != null) {
            parent.fragment.sectionAdapter.onScrolled(parent.page, 0);
        }
    }
}
