/*
 * Carries the result of a first-page feed request back to the fragment's pull-to-refresh pager. A
 * failure is logged and handed on as pager.refreshAfterDelay, and a response's feed list goes to
 * pager.onDataLoaded.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.support.annotation.NonNull;

import base.lib.net.ResponseCallback;
import base.lib.logging.Logger;

import com.alrenor.model.community.FeedListData;

import okhttp3.Call;
import okhttp3.Response;

class FirstPageCallback implements ResponseCallback<FeedListData> {

    final RoleRecommendFragment fragment;

    FirstPageCallback(RoleRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.pager.refreshAfterDelay();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull FeedListData responseData) {
        // feeds is passed on as received, null included.
        this.fragment.pager.onDataLoaded(responseData.feeds);
    }
}
