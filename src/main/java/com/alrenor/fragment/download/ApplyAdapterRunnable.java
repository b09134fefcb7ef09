/*
 * Builds or refreshes the download list's adapter after LoadChaptersRunnable has replaced
 * chapterItems. It runs through rootView.post, so it touches the RecyclerView on the main thread.
 */
package com.alrenor.fragment.download;

class ApplyAdapterRunnable implements Runnable {
    final LoadChaptersRunnable task;

    ApplyAdapterRunnable(LoadChaptersRunnable loadChaptersRunnable) {
        this.task = loadChaptersRunnable;
    }

    public void run() {
        if (task.fragment.adapter == null) {
            task.fragment.adapter = new DownloadListAdapter(task.fragment.getContext(), task.fragment.chapterItems, task.fragment.editMode);
        } else {
            task.fragment.adapter.setItems(task.fragment.chapterItems);
        }
        // Set on every run, including a reused adapter, so status and checkbox clicks always reach
        // this fragment.
        task.fragment.adapter.setListener(task.fragment);
        task.fragment.recyclerView.setAdapter(task.fragment.adapter);
    }
}
