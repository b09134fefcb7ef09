/*
 * Per-row click handler that keeps the bound holder and its UserItem and passes the item to the
 * enclosing adapter's listener, read through holder.outer at click time.
 */
package com.alrenor.fragment.follow;

import android.view.View;

import com.alrenor.fragment.follow2.UserItem;

class AttentionClickListener implements View.OnClickListener {
    final AttentionAdapter.AttentionViewHolder holder;
    final UserItem item;

    AttentionClickListener(AttentionAdapter.AttentionViewHolder holder, UserItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.outer.listener.onItemClick(item);
    }
}
