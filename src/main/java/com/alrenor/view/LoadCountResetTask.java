/*
 * Clears the header's loaded count by passing -1, then posts DelayedFinishTask on the main thread
 * to stop loading 500 ms later.
 */
package com.alrenor.view;

import base.lib.util.ThreadUtils;

class LoadCountResetTask implements Runnable {

    final PullToRefreshHandler owner;

    LoadCountResetTask(PullToRefreshHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.headerView.setLoadedCount(-1);
        ThreadUtils.runOnMainDelayedMillis(500L, new DelayedFinishTask(this));
    }
}
