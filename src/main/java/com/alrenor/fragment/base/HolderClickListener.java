/*
 * Forwards a tap on a list row to the adapter's listener2. It passes the row view and the item
 * that AnimeViewHolder.bind stored as the view's tag; with no listener set, the tap is ignored.
 */
package com.alrenor.fragment.base;

import android.view.View;

class HolderClickListener implements View.OnClickListener {

    final AnimeListAdapter.AnimeViewHolder holder;
    final AnimeListAdapter adapter;
    final View itemView;

    HolderClickListener(AnimeListAdapter.AnimeViewHolder holder, AnimeListAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener2 != null) {
            adapter.listener2.onViewClick(itemView, itemView.getTag());
        }
    }
}
