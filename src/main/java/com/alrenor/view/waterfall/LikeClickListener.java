/*
 * Handles taps on a card's star behind a login gate. Logged-out users get the account screen. For
 * logged-in users the star flips at once and a LikeRequest is sent with the holder as its
 * callback.
 */
package com.alrenor.view.waterfall;

import android.view.View;

import com.alrenor.account.AccountManager;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.LikeRequest;

class LikeClickListener implements View.OnClickListener {
    final WaterfallViewHolder holder;
    final int itemId;
    final ContentType fragment;

    LikeClickListener(WaterfallViewHolder holder, int itemId, ContentType fragment) {
        this.holder = holder;
        this.itemId = itemId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // 未登录，打开登录页
            AccountManager.openAccountFragment();
        } else {
            // The star flips before the request, so the action comes from the new state. For
            // example, not liked becomes liked and sends Add.
            holder.updateLiked(!holder.liked);
            LikeRequest req = new LikeRequest(holder);
            req.like(itemId, fragment,
                    holder.liked ? LikeRequest.LikeAction.Add : LikeRequest.LikeAction.Del);
        }
    }
}
