/*
 * Handles a paged material list response for its owning MaterialChildFragment. On the first page
 * it switches the fragment to its empty or content state, and on success it advances owner.page
 * and appends the items. A failure always goes to the adapter's error display, and to the
 * fragment's full error state only on the first page.
 */
package com.alrenor.fragment.creation.material.list;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class MaterialListCallback implements ResponseCallback<MaterialList> {

    final MaterialChildFragment owner;

    MaterialListCallback(MaterialChildFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        owner.adapter.showError();
        if (owner.page <= 1) {
            owner.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, MaterialList data) {
        List<ProjectMaterial> materialList = data.items;
        int count = materialList == null ? 0 : materialList.size();
        owner.adapter.onScrolled(owner.page, count);
        if (owner.page <= 1) {
            if (materialList == null || materialList.isEmpty()) {
                owner.showEmpty();
                // An empty first page returns before page is incremented, so the next request asks
                // for page 1 again.
                return;
            }
            owner.showContent();
        }
        ++owner.page;
        owner.adapter.appendItems(data.items);
    }
}
