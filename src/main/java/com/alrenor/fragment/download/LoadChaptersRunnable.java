/*
 * Runs on the list fragment's work thread. It stores freshly loaded, sorted items in chapterItems,
 * then posts ApplyAdapterRunnable so the adapter is updated on the main thread.
 */
package com.alrenor.fragment.download;

class LoadChaptersRunnable implements Runnable {
    final DownloadListFragment fragment;

    LoadChaptersRunnable(DownloadListFragment downloadListFragment) {
        this.fragment = downloadListFragment;
    }

    public void run() {
        fragment.chapterItems = fragment.loadChapterItems();
        fragment.rootView.post(new ApplyAdapterRunnable(this));
    }
}
