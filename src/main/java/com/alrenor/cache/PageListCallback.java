/*
 * Receives the server's page list for one chapter and turns it into page tasks. The 3 and 0 passed
 * to access$3200 are ChapterTask's FAILED and WAITING. A failed request, or a list with no usable
 * page, marks the chapter FAILED. Otherwise the chapter becomes WAITING and its pages are queued
 * through access$3300.
 */
package com.alrenor.cache;

import android.text.TextUtils;

import com.alrenor.model.PageInfo;
import com.alrenor.model.PageListResponse;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

class PageListCallback implements ResponseCallback<PageListResponse> {
    final DownloadManager.ChapterTask chapter;
    final DownloadManager manager;

    PageListCallback(DownloadManager downloadManager, DownloadManager.ChapterTask chapterTask) {
        this.manager = downloadManager;
        this.chapter = chapterTask;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        DownloadManager.access$3200(this.manager, this.chapter, 3);
    }

    @Override
    public void onResponse(Call call, Response response, PageListResponse o) {
        Logger.debug(o.toString());
        PageInfo[] pageInfos = o.getPageInfos();
        for (int tar = 0; tar < pageInfos.length; tar++) {
            PageInfo pi = pageInfos[tar];
            // Entries with a zero page id or an empty image URL are skipped. The image URL becomes
            // the page key, progress starts at 0 (WAITING), and the page number is stored as the
            // total used for ordering.
            if (pi.getPageId() != 0 && !TextUtils.isEmpty(pi.getImageUrl())) {
                this.chapter.putPageTask(new DownloadManager.ChapterTask.PageTask(this.chapter.getId(), this.chapter.getBookId(), pi.getPageId(), pi.getImageUrl(), 0, pi.getPageNum()));
            }
        }
        Map<String, DownloadManager.ChapterTask.PageTask> pages = this.chapter.getPageTasks();
        // The map is also empty when every entry was skipped.
        if (pages.isEmpty()) {
            DownloadManager.access$3200(this.manager, this.chapter, 3);
            return;
        }
        DownloadManager.access$3200(this.manager, this.chapter, 0);
        DownloadManager.access$3300(this.manager, this.chapter, pages);
    }
}
