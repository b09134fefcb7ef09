/*
 * Queues a chapter list for one comic, running on a thread that downloadSelectedChapters starts.
 * It creates a ChapterTask for each chapter and adds it to the fragment's downloader, posting
 * "update" events so a loaded list screen reloads as tasks arrive. After all are added it saves
 * the comic as an offline Tag, posts a final update, waits one second and starts the tasks.
 */
package com.alrenor.fragment.download;

import android.os.SystemClock;

import base.lib.obus.Bus;

import com.alrenor.cache.DownloadManager;
import com.alrenor.cache.OfflineComics;
import com.alrenor.data.LabelHolder;
import com.alrenor.model.community.Chapter;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.model.dao.Tag;

import java.util.ArrayList;
import java.util.List;

class DownloadTaskRunnable implements Runnable {
    final DownloadChapterFragment fragment;
    final ProjectInfo comic;
    final List chapters;

    DownloadTaskRunnable(DownloadChapterFragment fragment, ProjectInfo comic, List chapters) {
        this.fragment = fragment;
        this.comic = comic;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        long bookId = this.comic.projectId;
        LabelHolder updateEvent = new LabelHolder("update");
        List tasks = new ArrayList();
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = (Chapter) chapters.get(i);
            // The chapter number is passed twice, once widened to long and once as an int,
            // alongside the comic id and title.
            DownloadManager.ChapterTask task = new DownloadManager.ChapterTask(bookId, (long) chapter.chapterNum, chapter.title, chapter.chapterNum);
            tasks.add(task);
            fragment.downloader.add(task);
            // Posts on indices 3, 6, 9 and so on; for example, 7 chapters give events at 3 and 6
            // and then the final one after the loop.
            if (i > 0 && i % 3 == 0) {
                Bus.getDefault().post(updateEvent);
            }
        }
        OfflineComics.saveComic(fragment.getContext(), new Tag(bookId, this.comic.name, this.comic.coverImageUrl));
        Bus.getDefault().post(updateEvent);
        SystemClock.sleep(1000);
        // Starts the tasks in reverse order, so the last chapter of the list is started first.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            fragment.downloader.start((DownloadManager.ChapterTask) tasks.get(i));
        }
    }
}
