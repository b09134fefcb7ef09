/*
 * Orders DownloadInfo entries by ascending getProgress(), which loadChapterItems fills from each
 * task's getStatus(). Equal values return 0, so Collections.sort, being stable, keeps the
 * downloader's order among them.
 */
package com.alrenor.fragment.download;

import com.alrenor.fragment.download2.DownloadInfo;

import java.util.Comparator;

class ChapterOrderComparator implements Comparator {
    final DownloadListFragment fragment;

    ChapterOrderComparator(DownloadListFragment downloadListFragment) {
        this.fragment = downloadListFragment;
    }

    public int compare(Object obj, Object obj2) {
        return compareItems((DownloadInfo) obj, (DownloadInfo) obj2);
    }

    public int compareItems(DownloadInfo downloadInfo, DownloadInfo downloadInfo2) {
        // Compares explicitly rather than subtracting. For example, progress 2 against 0 returns
        // 1, and 3 against 3 returns 0.
        return downloadInfo.getProgress() > downloadInfo2.getProgress() ? 1 : (downloadInfo.getProgress() < downloadInfo2.getProgress() ? -1 : 0);
    }
}
