/*
 * Receives the favorite-check response and sets DetailFragment's collected flag and icon. A
 * failure is only logged and leaves the flag and icon unchanged.
 */
package com.alrenor.fragment.detail;

import android.text.TextUtils;

import base.lib.net.ResponseCallback;
import base.lib.logging.Logger;

import okhttp3.Call;
import okhttp3.Response;

class FavoriteCheckCallback implements ResponseCallback<String> {

    final DetailFragment fragment;

    FavoriteCheckCallback(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, String resp) {
        fragment.toolBar3.setMiddleVisible(true);
        // Any non-empty body that contains the substring "true" counts as collected. A null or
        // empty body, or any other body, clears the flag.
        if (!TextUtils.isEmpty(resp) && resp.contains("true")) {
            fragment.collected = true;
        } else {
            fragment.collected = false;
        }
        fragment.refreshCollectIcon();
    }

}
