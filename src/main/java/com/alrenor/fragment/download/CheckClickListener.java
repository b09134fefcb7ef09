/*
 * Toggles one row's checkbox in edit mode. It flips the adapter's flag for the bound position,
 * shows the result on the row's CheckBox, then tells the adapter's listener so the fragment can
 * copy the state into its DownloadInfo.
 */
package com.alrenor.fragment.download;

import android.view.View;

import base.lib.logging.Logger;

class CheckClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final int position;
    final DownloadListAdapter.ViewHolder holder;

    CheckClickListener(DownloadListAdapter adapter, int position, DownloadListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The Boolean from get is unboxed, so the position must already be in the map;
        // fillSelectedMap seeds false for every index to guarantee this.
        adapter.selectedMap.put(position, !adapter.selectedMap.get(position));
        adapter.setSelectedMap(adapter.selectedMap);
        Logger.debug("DownloadListFragment, setOnClickListener position=" + position + ",select=" + adapter.getSelectedMap().get(position));
        holder.selectBox.setChecked(adapter.getSelectedMap().get(position));
        // Not null here, because the adapter creates this listener only while listener is set.
        adapter.listener.onSelectChanged(holder, position);
    }
}
