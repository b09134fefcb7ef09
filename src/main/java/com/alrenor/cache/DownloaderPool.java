/*
 * Holds two process-wide DownloadManager instances, each created on first request inside a lock on
 * this class. Both get the same first constructor argument and differ only in the boolean one;
 * callers choose one by which getter they call.
 */
package com.alrenor.cache;

import base.lib.net.DownloadManager;

public class DownloaderPool
{
    private static DownloadManager downloader;
    private static DownloadManager sharedDownloader;

    public static DownloadManager getDownloader()
    {
        if(downloader == null)
        {
            synchronized (DownloaderPool.class)
            {
                if(downloader == null)
                {
                    downloader = new DownloadManager(3, false);
                }
            }
        }

        return downloader;
    }

    public static DownloadManager getSharedDownloader()
    {
        if(sharedDownloader == null)
        {
            synchronized (DownloaderPool.class)
            {
                if(sharedDownloader == null)
                {
                    // This is the instance OfflineComics uses for offline comic icon downloads.
                    sharedDownloader = new DownloadManager(3, true);
                }
            }
        }

        return sharedDownloader;
    }
}
