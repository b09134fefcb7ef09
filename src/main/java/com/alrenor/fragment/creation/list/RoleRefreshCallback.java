/*
 * Passes page 1 responses from fetchRoles to the fragment's PullToRefreshHandler; on failure it
 * clears loading and calls refreshAfterDelay.
 */
package com.alrenor.fragment.creation.list;

import android.support.annotation.NonNull;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.CharacterListData;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback for refresh
 */
class RoleRefreshCallback implements ResponseCallback<CharacterListData> {

    final RoleListFragment fragment;

    RoleRefreshCallback(RoleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.loading = false;
        fragment.loader.refreshAfterDelay();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull CharacterListData data) {
        // The list goes to the loader unchecked, so a null characters field reaches onDataLoaded
        // as null.
        fragment.loader.onDataLoaded(data.characters);
    }
}
