/*
 * Handles taps on a card's comment icon. Logged-out users are sent to the account screen. For
 * logged-in users, the holder's current item goes to onCommentClick, and without a listener the
 * tap does nothing.
 */
package com.alrenor.view.waterfall;

import android.view.View;

import com.alrenor.account.AccountManager;

class CommentClickListener implements View.OnClickListener {
    final WaterfallViewHolder holder;

    CommentClickListener(WaterfallViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
        } else {
            if (holder.listener != null) {
                holder.listener.onCommentClick(holder.item);
            }
        }
    }
}
