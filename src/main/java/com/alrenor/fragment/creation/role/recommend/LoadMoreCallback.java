/*
 * Appends each feed page fetched by fetchNextPage to section 5 of the fragment's shared
 * multiTypeData, advances pageNum and pushes all sections to the adapter. A failure shows a
 * full-screen or footer error depending on whether any page has arrived.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.support.annotation.NonNull;

import base.lib.net.ResponseCallback;
import base.lib.logging.Logger;

import com.alrenor.model.TextBundle;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.FeedListData;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class LoadMoreCallback implements ResponseCallback<FeedListData> {

    final RoleRecommendFragment fragment;

    LoadMoreCallback(RoleRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // pageNum stays at 1 until a page succeeds, so only a first-page failure replaces the
        // whole screen; later failures mark just the list footer.
        if (fragment.pageNum <= 1) {
            fragment.showError();
        } else {
            fragment.adapter.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull FeedListData responseData) {
        List<FeedItem> list = responseData.feeds;
        if (list != null) {
            TextBundle bundle = fragment.multiTypeData[5];
            for (FeedItem item : list) {
                bundle.items.add(item);
            }
            // This response's items are appended to section 5; the footer stays while a full page came.
            fragment.adapter.onScrolled(fragment.pageNum, list.size());
            // Only a non-null list advances the page: after page 1 brings 20 items pageNum is 2,
            // while a null list leaves it unchanged so the next request repeats the same page.
            fragment.pageNum += 1;
        }
        fragment.adapter.setSections(fragment.multiTypeData);
        fragment.showContent();
    }
}
