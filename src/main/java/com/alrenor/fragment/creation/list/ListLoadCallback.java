/*
 * Routes pull-to-refresh results from CreationListLoader to the fragment's PullToRefreshHandler:
 * on success it passes the items, and on failure it logs and calls stopLoading. The page number is
 * ignored.
 */
package com.alrenor.fragment.creation.list;

import base.lib.logging.Logger;

import com.alrenor.model.community.ProjectList;

import okhttp3.Call;

class ListLoadCallback implements CreationListLoader.ListRequestCallback {

    final CreationListFragment owner;

    ListLoadCallback(CreationListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(ProjectList data, int currentPage) {
        owner.pager.onDataLoaded(data.items);
    }

    @Override
    public void onError(Call call, Exception e, int currentPage) {
        Logger.error(e);
        owner.pager.stopLoading();
    }
}
