/*
 * Follow-up to FeedUpdater. It reports the page and the size of just this batch to the adapter's
 * paging state, then refreshes the whole list.
 */
package com.alrenor.fragment.creation.feed;

import com.alrenor.model.community.CollectionGroup;

class ApplyItemsTask implements Runnable {

    final FeedUpdater parent;
    final CollectionGroup.CollectionItem[] items;

    ApplyItemsTask(FeedUpdater parent, CollectionGroup.CollectionItem[] items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        if (parent.fragment.sectionAdapter != null) {
            parent.fragment.sectionAdapter.onScrolled(parent.page, items.length);
            parent.fragment.sectionAdapter.notifyDataSetChanged();
        }
    }
}
