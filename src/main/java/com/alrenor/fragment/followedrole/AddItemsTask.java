/*
 * Appends a newly loaded page of feeds to the fragment's feed list, then hands the whole merged
 * list to notifyFeedChanged, so the fragment sees all feeds and not only the new ones.
 */
package com.alrenor.fragment.followedrole;

import com.alrenor.model.community.FeedListData;

class AddItemsTask implements Runnable {
    final RoleCircleFragment fragment;
    final FeedListData page;

    AddItemsTask(RoleCircleFragment roleCircleFragment, FeedListData feedListData) {
        this.fragment = roleCircleFragment;
        this.page = feedListData;
    }

    @Override
    public void run() {
        this.fragment.feedData.feeds.addAll(this.page.feeds);
        this.fragment.notifyFeedChanged(this.fragment.feedData);
    }
}
