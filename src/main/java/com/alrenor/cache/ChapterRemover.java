/*
 * Carries out a chapter's deletion as a job on the manager's background handler. Under the class
 * lock, then the chapter lock, it removes each page's row and offline file, then the chapter row,
 * and last the in-memory page map.
 */
package com.alrenor.cache;

import java.util.Map;

class ChapterRemover implements Runnable {
    final DownloadManager.ChapterTask chapter;
    final DownloadManager manager;

    ChapterRemover(DownloadManager downloadManager, DownloadManager.ChapterTask chapterTask) {
        this.manager = downloadManager;
        this.chapter = chapterTask;
    }

    @Override
    public void run() {
        synchronized (DownloadManager.class) {
            Map<String, DownloadManager.ChapterTask.PageTask> pages = this.chapter.getPageTasks();
            synchronized (this.chapter) {
                for (Map.Entry<String, DownloadManager.ChapterTask.PageTask> entry : pages.entrySet()) {
                    DownloadManager.ChapterTask.PageTask value = entry.getValue();
                    // Every page, waiting ones too, has its database row and offline file removed.
                    this.chapter.deletePageTask(value);
                    CacheFiles.deleteOffline(this.manager.context, value.getBookTitle());
                }
                this.chapter.deleteRecord();
                // With the map cleared, later download callbacks for this chapter find no page and
                // do nothing.
                this.chapter.getPageTasks().clear();
            }
        }
    }
}
