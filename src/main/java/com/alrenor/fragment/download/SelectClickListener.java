/*
 * Tap handler for a row's select toggle. It flips that position's flag in the adapter's selection
 * map and mirrors the new value onto the select view's selected state and background. It then
 * tells the listener, so the offline fragment copies the state into its item.
 */
package com.alrenor.fragment.download;

import android.view.View;
import android.widget.ImageView;

import base.lib.logging.Logger;

import com.leimuliya.app.R;

class SelectClickListener implements android.view.View.OnClickListener
{
    final OfflineComicAdapter adapter;
    final int position;
    final OfflineComicAdapter.DownloadViewHolder holder;

    SelectClickListener( OfflineComicAdapter downloadlistadapter, int i, OfflineComicAdapter.DownloadViewHolder downloadviewholder )
    {
        adapter = downloadlistadapter;
        position = i;
        holder = downloadviewholder;
    }

    public void onClick( View view )
    {
        // Starts as the selected drawable and is swapped for the multiselect drawable when the new
        // flag is false.
        int i = R.drawable.myoffline_button_selected;
        // Unboxes the stored value, so the map must already hold an entry for this position; XOR
        // with true negates it, turning false into true.
        adapter.selectedMap.put(Integer.valueOf(position), Boolean.valueOf(((Boolean)adapter.selectedMap.get(position)).booleanValue() ^ true));
        adapter.setSelectedMap(adapter.selectedMap);
        Logger.debug((new StringBuilder()).append("MyOfflineFragment, setOnClickListener position=").append(position).append(",select=").append(String.valueOf(adapter.getSelectedMap().get(Integer.valueOf(position)))).toString());
        holder.selectView.setSelected(((Boolean)adapter.selectedMap.get(position)).booleanValue());
        ImageView imageview = holder.selectView;
        if( !( (Boolean)adapter.selectedMap.get(Integer.valueOf(position)) ).booleanValue() )
        {
            i = R.drawable.myoffline_button_multiselect;
        }
        imageview.setBackgroundResource(i);
        adapter.listener.onSelectChanged(holder, position);
    }
}
