/*
 * Deletes each checked chapter from the download list. For every checked DownloadInfo, it asks the
 * downloader to delete the record and removes the entry from chapterItems. Returns at once when
 * there are no chapters or no downloader.
 */
package com.alrenor.fragment.download;

import com.alrenor.fragment.download2.DownloadInfo;

import java.util.Iterator;

class RemoveCheckedRunnable implements Runnable
{
    final DownloadListFragment fragment;

    RemoveCheckedRunnable( DownloadListFragment downloadlistfragment )
    {
        fragment = downloadlistfragment;
    }

    public void run()
    {
        if( fragment.chapterItems == null || fragment.chapterItems.size() <= 0 || fragment.downloader == null )
        {
            return;
        }
        Iterator iterator = fragment.chapterItems.iterator();
        // The loop ends only through the return once the iterator is exhausted.
        do
        {
            if( !iterator.hasNext() )
            {
                return;
            }
            DownloadInfo downloadinfo = (DownloadInfo)iterator.next();
            if( !downloadinfo.isChecked() )
            {
                continue;
            }
            fragment.downloader.delete( downloadinfo.getRecord() );
            // Removing through the iterator drops the current entry without invalidating the
            // ongoing iteration.
            iterator.remove();
        } while( true );
    }
}
