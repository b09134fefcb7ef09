/*
 * Orders offline items by ascending comic id, read from each item's entity.
 */
package com.alrenor.fragment.download;

import com.alrenor.fragment.download2.DownloadItem;

import java.util.Comparator;

class IdComparator
    implements Comparator
{
    final MyOfflineFragment fragment;

    IdComparator( MyOfflineFragment myofflinefragment )
    {
        fragment = myofflinefragment;
    }

    public int compare( Object first, Object second )
    {
        return compareItems((DownloadItem)first, (DownloadItem)second);
    }

    public int compareItems( DownloadItem downloaditem, DownloadItem otheritem )
    {
        // Equal ids give -1, so this never returns 0; for ids 7 and 3 it returns 1, which puts 3
        // first.
        if( downloaditem.getEntity().getId() > otheritem.getEntity().getId() )
        {
            return 1;
        } else
        {
            return -1;
        }
    }
}
