/*
 * Handles each page response for SubmitFragment, reading and advancing its page counter. Only page
 * 1 drives the full-screen states (error, empty or restored content) and the header padding
 * update; later pages affect only the appended items and the adapter.
 */
package com.alrenor.fragment.submit;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class SubmitCallback implements ResponseCallback<MaterialList> {

    final SubmitFragment owner;

    SubmitCallback(SubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        if (owner.adapter != null) {
            owner.adapter.showError();
        }
        if (owner.page <= 1) {
            owner.showError();
            owner.callback.updatePadding(owner.recyclerView);
        }
    }


    @Override
    public void onResponse(Call call, Response response, MaterialList result) {
        Logger.debug("SubmitFragment, onResponse result =" + result);
        // A null result or a null item list counts as zero items, and that count is still reported
        // to the adapter.
        int size = result == null || result.items == null ? 0 : result.items.size();
        owner.adapter.onScrolled(owner.page, size);

        if (size == 0) {
            if (owner.page <= 1) {
                owner.showEmpty();
                owner.callback.updatePadding(owner.recyclerView);
            }
        } else {
            List<ProjectMaterial> list = result.items;
            // Both lists receive the same ProjectMaterial objects, so count changes made through
            // submitItems also show up in the adapter's rows.
            owner.submitItems.addAll(list);
            owner.adapter.addItems(list);

            if (owner.page <= 1) {
                owner.restoreOriginal();
                owner.callback.updatePadding(owner.recyclerView);
            }
            // The page advances only after a non-empty response: for example, a first load of 10
            // items makes the next request page 2.
            owner.page++;
        }
    }

}
