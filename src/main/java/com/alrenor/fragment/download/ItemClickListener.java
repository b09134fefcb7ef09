/*
 * Click handler bound to one row that forwards its view holder and bind-time position to the
 * adapter's listener. SetupAdapterRunnable sets that listener to the offline fragment, whose
 * onItemClick opens the chapter list.
 */
package com.alrenor.fragment.download;

import android.view.View;

class ItemClickListener implements android.view.View.OnClickListener
{
    final OfflineComicAdapter adapter;
    final OfflineComicAdapter.DownloadViewHolder holder;
    final int position;

    ItemClickListener( OfflineComicAdapter downloadlistadapter, OfflineComicAdapter.DownloadViewHolder downloadviewholder, int i )
    {
        adapter = downloadlistadapter;
        holder = downloadviewholder;
        position = i;
    }

    public void onClick( View view )
    {
        adapter.listener.onItemClick(holder, position);
    }
}
