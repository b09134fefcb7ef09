/*
 * Handles responses to reloadRoles page requests and clears the fragment's loading flag either
 * way. Success advances pageNum and appends the page; failure shows an error.
 */
package com.alrenor.fragment.creation.list;

import android.support.annotation.NonNull;
import android.view.View;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Page callback
 */
class RolePageCallback implements ResponseCallback<CharacterListData> {

    final RoleListFragment fragment;

    RolePageCallback(RoleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.loading = false;
        fragment.adapter.showError();
        // Only a failed first page replaces the screen with the error view; a failed later page
        // shows its error in the adapter alone.
        if (fragment.pageNum <= 1) {
            fragment.showError();
            fragment.sortContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull CharacterListData data) {
        fragment.loading = false;
        List<CharacterInfo> result = data.characters;
        int itemCount = result == null ? 0 : result.size();
        fragment.adapter.onScrolled(fragment.pageNum, itemCount);
        if (fragment.pageNum <= 1) {
            // A null or empty first page shows the empty view and returns without advancing
            // pageNum, so the next load asks for page 1 again.
            if (result == null || result.isEmpty()) {
                fragment.showEmpty();
                fragment.sortContainer.setVisibility(View.GONE);
                return;
            }
            fragment.showContent();
        }
        // E.g. page 1 with 10 rows: content shown, pageNum becomes 2, rows appended at index 0.
        fragment.pageNum++;
        fragment.adapter.appendItems(data.characters);
        fragment.sortContainer.setVisibility(View.VISIBLE);
    }
}
