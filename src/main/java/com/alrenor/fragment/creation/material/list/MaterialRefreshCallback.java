/*
 * Routes a pull-to-refresh list response for a MaterialChildFragment into its
 * PullToRefreshHandler: the items go to onDataLoaded, and a failure goes to refreshAfterDelay.
 */
package com.alrenor.fragment.creation.material.list;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;

import okhttp3.Call;
import okhttp3.Response;

class MaterialRefreshCallback implements ResponseCallback<MaterialList> {

    final MaterialChildFragment owner;

    MaterialRefreshCallback(MaterialChildFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        owner.pageLoader.refreshAfterDelay();
    }

    @Override
    public void onResponse(Call call, Response response, MaterialList data) {
        owner.pageLoader.onDataLoaded(data.items);
    }
}
