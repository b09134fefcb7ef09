/*
 * Handles each page of tag material requested by TagMaterialFragment.fetchPage, reading and
 * advancing the fragment's page counter and its adapter.
 */
package com.alrenor.fragment.creation.tag;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class PageLoadCallback implements ResponseCallback<MaterialList> {

    final TagMaterialFragment fragment;

    PageLoadCallback(TagMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        fragment.adapter.showError();
        // The adapter shows its error state for any page, but the full-page error replaces the
        // content only when the first page fails.
        if (fragment.page <= 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response httpResponse, MaterialList response) {
        List<ProjectMaterial> list = response.items;
        // The adapter gets the page number before it is incremented below.
        fragment.adapter.onScrolled(fragment.page, list == null ? 0 : list.size());
        if (fragment.page <= 1) {
            // An empty first page shows the empty state and returns before page++, so the counter
            // stays at 1.
            if (list == null || list.isEmpty()) {
                fragment.showEmpty();
                return;
            }
            fragment.showContent();
        }
        fragment.page++;
        fragment.adapter.appendItems(response.items);
    }
}
