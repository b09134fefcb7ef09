/*
 * Passed to setSections with the new sections; when run, it tells the fragment's adapter, if it
 * still exists, that all its data changed.
 */
package com.alrenor.fragment.creation.feed.recommend;

class NotifyRunnable implements Runnable {
    final LoadResultRunnable loadTask;

    NotifyRunnable(LoadResultRunnable loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.fragment.adapter != null) {
            loadTask.fragment.adapter.notifyDataSetChanged();
        }
    }
}
