/*
 * Receives the favorites-list reply for CollectFragment. A failure logs and shows the error view,
 * a null reply or an empty item list shows the empty view, and anything else switches to content
 * and passes the items to showCollects.
 */
package com.alrenor.fragment.follow;

import base.lib.net.ResponseCallback;
import base.lib.logging.Logger;

import com.alrenor.fragment.follow2.SubscribeListResult;

import okhttp3.Call;
import okhttp3.Response;

class CollectLoadCallback implements ResponseCallback<SubscribeListResult> {

    final CollectFragment fragment;

    CollectLoadCallback(CollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.warn("CollectFragment, load onFailure =" + e);
        fragment.showError();
    }

    @Override
    public void onResponse(Call call, Response response, SubscribeListResult result) {
        if (result == null || result.items == null || result.items.size() <= 0) {
            fragment.showEmpty();
            return;
        } else {
            // Content is shown before the items reach the adapter.
            fragment.showContent();
            fragment.showCollects(result.items);

        }


    }
}
