/*
 * Sends refresh-time hot-material results to the fragment's PullToRefreshHandler instead of the
 * fragment itself. Data goes to onDataLoaded, and a failure triggers refreshAfterDelay.
 */
package com.alrenor.fragment.creation.feed;

import com.alrenor.model.HotMaterialRequest;
import com.alrenor.model.community.MaterialList;

import okhttp3.Call;

class PageLoadCallback implements HotMaterialRequest.HotMaterialListener {

    final CreationListFragment fragment;

    PageLoadCallback(CreationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(MaterialList response, int page) {
        fragment.refresher.onDataLoaded(response.items);
    }

    @Override
    public void onHotMaterialError(Call call, Exception e, int page) {
        fragment.refresher.refreshAfterDelay();
    }
}
