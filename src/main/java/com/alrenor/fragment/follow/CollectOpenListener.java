/*
 * Cover click handler that keeps the holder and item and passes the item to onItemClick on the
 * enclosing adapter's listener, read at click time.
 */
package com.alrenor.fragment.follow;

import android.view.View;

import com.alrenor.fragment.follow2.SubscribeItem;

class CollectOpenListener implements View.OnClickListener {

    final CollectAdapter.CollectViewHolder holder;
    final SubscribeItem item;

    CollectOpenListener(CollectAdapter.CollectViewHolder holder, SubscribeItem item) {

        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.outer.listener.onItemClick(item);

    }
}
