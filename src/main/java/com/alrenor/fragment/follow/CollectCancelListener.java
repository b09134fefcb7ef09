/*
 * Click handler for a favorite's select icon: it keeps the holder and item and passes the item to
 * onCancelClick on the enclosing adapter's listener, read at click time.
 */
package com.alrenor.fragment.follow;

import android.view.View;

import com.alrenor.fragment.follow2.SubscribeItem;

class CollectCancelListener implements View.OnClickListener {

    final CollectAdapter.CollectViewHolder holder;
    final SubscribeItem item;

    CollectCancelListener(CollectAdapter.CollectViewHolder holder, SubscribeItem item) {

        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.outer.listener.onCancelClick(item);

    }
}
