/*
 * Wraps the footer view for FooterAdapter and keeps a reference to the adapter that created it.
 */
package com.alrenor.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FooterViewHolder extends RecyclerView.ViewHolder {

    final FooterAdapter owner;

    FooterViewHolder(FooterAdapter adapter, View footerView) {
        super(footerView);
        this.owner = adapter;
    }
}
