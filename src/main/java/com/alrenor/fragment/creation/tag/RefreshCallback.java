/*
 * Receives the result of TagMaterialFragment.loadItems, the first-page refresh request, and passes
 * it to the fragment's PullToRefreshHandler: the items on success, or a delayed refresh on
 * failure.
 */
package com.alrenor.fragment.creation.tag;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;

import okhttp3.Call;
import okhttp3.Response;

 class RefreshCallback implements ResponseCallback<MaterialList> {

        final TagMaterialFragment fragment;

        RefreshCallback(TagMaterialFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Call call, Exception e) {
            fragment.pageLoader.refreshAfterDelay();
        }

        @Override
        public void onResponse(Call call, Response httpResponse, MaterialList response) {
            fragment.pageLoader.onDataLoaded(response.items);
        }
    }
