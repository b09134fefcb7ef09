/*
 * Posted after a page load; when run it stops loading on the PullToRefreshHandler behind the
 * LoadPageTask.
 */
package com.alrenor.view;

class DelayedRefreshTask implements Runnable {

    final LoadPageTask task;

    DelayedRefreshTask(LoadPageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.stopLoading();
    }
}
