/*
 * Delivers one loaded page: the header shows its count, the handler's listener receives items,
 * count and pageSize, and then DelayedRefreshTask is posted on the main thread to stop loading 500
 * ms later. The count therefore stays shown for half a second before loading ends.
 */
package com.alrenor.view;

import java.util.List;

import base.lib.util.ThreadUtils;

class LoadPageTask implements Runnable {

    final PullToRefreshHandler owner;
    final int count;
    final List items;
    final int pageSize;

    LoadPageTask(PullToRefreshHandler onBeforeLoading, int count, List items, int pageSize) {
        this.owner = onBeforeLoading;
        this.count = count;
        this.items = items;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        owner.headerView.setLoadedCount(count);
        owner.listener.onPageLoaded(items, count, pageSize);
        ThreadUtils.runOnMainDelayedMillis(500L, new DelayedRefreshTask(this));
    }
}
