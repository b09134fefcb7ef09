/*
 * Applies a collection-page response. When it has items, each one is appended to sections[5], the
 * page is stored in tagPage, and the sections go to the adapter along with an ApplyItemsTask. A
 * null or empty list instead posts FeedEmptyUpdater to the main thread.
 */
package com.alrenor.fragment.creation.feed;

import base.lib.util.ThreadUtils;

import com.alrenor.model.community.CollectionGroup;

class FeedUpdater implements Runnable {

    final CreationListFragment fragment;
    final CollectionGroup response;
    final int page;

    FeedUpdater(CreationListFragment fragment, CollectionGroup response, int page) {
        this.fragment = fragment;
        this.response = response;
        this.page = page;
    }

    @Override
    public void run() {
        CollectionGroup.CollectionItem[] items = response.collectionList;
        // A length of 0 is treated like null, so the adapter still hears about an empty page.
        if (items == null || items.length <= 0) {
            ThreadUtils.runOnMain(new FeedEmptyUpdater(this));
        } else {
            for (CollectionGroup.CollectionItem item : items) {
                if (fragment.sections != null) {
                    fragment.sections[5].items.add(item);
                }
            }
            fragment.tagPage = page;
            if (fragment.sectionAdapter != null) {
                fragment.sectionAdapter.setSections(fragment.sections, new ApplyItemsTask(this, items));
            }
        }
    }
}
