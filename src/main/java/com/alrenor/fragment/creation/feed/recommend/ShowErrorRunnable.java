/*
 * Posted to the main thread when a page has no materials; only an empty page 1 puts the fragment
 * into its error state.
 */
package com.alrenor.fragment.creation.feed.recommend;

class ShowErrorRunnable implements Runnable {
    final LoadResultRunnable loadTask;

    ShowErrorRunnable(LoadResultRunnable loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.position == 1) {
            loadTask.fragment.showError();
        }
    }
}
