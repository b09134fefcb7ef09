/*
 * Starts or pauses every chapter in the download list, depending on the start flag, by calling the
 * downloader for each chapter's record in list order. After each call it queues an adapter redraw
 * on the main thread, so 4 chapters queue up to 4 redraws.
 */
package com.alrenor.fragment.download;

import base.lib.util.ThreadUtils;

import com.alrenor.fragment.download2.DownloadInfo;

class StartOrPauseAllRunnable implements Runnable
{
    final DownloadListFragment fragment;
    final boolean start;

    StartOrPauseAllRunnable( DownloadListFragment downloadlistfragment, boolean flag )
    {
        fragment = downloadlistfragment;
        start = flag;
    }

    public void run()
    {
        // Returns early when there are no chapters or no downloader, so no redraw is queued.
        if( fragment.chapterItems == null || fragment.chapterItems.size() <= 0 || fragment.downloader == null )
        {
            return;
        }
        if( start )
        {
            for( int k = 0; k < fragment.chapterItems.size(); k++ )
            {
                fragment.downloader.start( ( (DownloadInfo)fragment.chapterItems.get(k) ).getRecord() );
                // The adapter is checked here on the calling thread, before each post; the queued
                // runnable reads it again on the main thread.
                if( fragment.adapter != null )
                {
                    ThreadUtils.runOnMain(new NotifyStartRunnable(this));
                }
            }

        }
        else
        {
            for( int i = 0; i < fragment.chapterItems.size(); i++ )
            {
                fragment.downloader.pause( ( (DownloadInfo)fragment.chapterItems.get(i) ).getRecord() );
                if( fragment.adapter != null )
                {
                    ThreadUtils.runOnMain(new NotifyPauseRunnable(this));
                }
            }

        }
    }
}
