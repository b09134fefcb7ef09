/*
 * Wraps the status view for LoadingStatusAdapter and keeps a reference to the adapter that created
 * it.
 */
package com.alrenor.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadingViewHolder extends RecyclerView.ViewHolder {

    final LoadingStatusAdapter owner;

    LoadingViewHolder(LoadingStatusAdapter adapter, View footerView) {
        super(footerView);
        this.owner = adapter;
    }
}
