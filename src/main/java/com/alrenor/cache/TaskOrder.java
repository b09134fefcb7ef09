/*
 * Orders page tasks by ascending getTotal() for ChapterTask.sortedPageKeys; the chapter reference
 * is stored, but compareTasks doesn't read it.
 */
package com.alrenor.cache;

import java.util.Comparator;

class TaskOrder implements Comparator {
    final DownloadManager.ChapterTask chapter;

    TaskOrder(DownloadManager.ChapterTask chapterTask) {
        this.chapter = chapterTask;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTasks((DownloadManager.ChapterTask.PageTask) obj, (DownloadManager.ChapterTask.PageTask) obj2);
    }

    public int compareTasks(DownloadManager.ChapterTask.PageTask pageTask, DownloadManager.ChapterTask.PageTask pageTask2) {
        // Returns 1 when the first total is larger and -1 otherwise, equal totals included.
        return pageTask.getTotal() > pageTask2.getTotal() ? 1 : -1;
    }
}
