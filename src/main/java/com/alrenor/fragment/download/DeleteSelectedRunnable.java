/*
 * Deletes every selected comic from offline storage by id. It then rebuilds the offline list and
 * posts a view refresh, but only when at least one comic was deleted.
 */
package com.alrenor.fragment.download;

import com.alrenor.cache.OfflineComics;
import com.alrenor.fragment.download2.DownloadItem;

class DeleteSelectedRunnable implements Runnable
{
    final MyOfflineFragment fragment;

    DeleteSelectedRunnable( MyOfflineFragment myofflinefragment )
    {
        fragment = myofflinefragment;
    }

    public void run()
    {
        // Iterates an array copy of the items, so the later reloadItems call, which clears and
        // replaces the list, cannot disturb this loop.
        DownloadItem itemArray[] = new DownloadItem[fragment.items.size()];
        itemArray = (DownloadItem[])fragment.items.toArray(itemArray);
        int i = 0;
        for (int j = 0; j < itemArray.length; j++)
        {
            DownloadItem entity = itemArray[j];
            if( entity.isSelected() )
            {
                OfflineComics.deleteComic(fragment.getActivity(), entity.getEntity().getId());
                i++;
            }
        }

        // With nothing selected, i stays 0 and neither the reload nor the refresh happens.
        if( i > 0 )
        {
            fragment.reloadItems();
            fragment.rootView.post(new RefreshRunnable(this));
        }
    }
}
