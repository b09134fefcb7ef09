/*
 * Forwards a click on a row's status icon to the adapter's listener, passing the holder and the
 * position captured at bind time. The adapter creates one only while a listener is set.
 */
package com.alrenor.fragment.download;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final DownloadListAdapter.ViewHolder holder;
    final int position;

    StatusClickListener(DownloadListAdapter adapter, DownloadListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onStatusItemClick(holder, position);
    }
}
