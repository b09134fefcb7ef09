/*
 * Posted after a load-count reset; when run it ends loading on the reset task's
 * PullToRefreshHandler.
 */
package com.alrenor.view;

class DelayedFinishTask implements Runnable {

    final LoadCountResetTask task;

    DelayedFinishTask(LoadCountResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.stopLoading();
    }
}
