/*
 * Receives the category list request started by CategoryFragment.loadCategories. A failure is
 * logged and shows the fragment's error state. A null or empty result shows the empty state.
 * Otherwise the content is shown and the items are handed to the fragment's adapter.
 */
package com.alrenor.fragment.category;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;
import com.alrenor.model.community.CoverListResult;

import okhttp3.Call;
import okhttp3.Response;

class CategoryCallback implements ResponseCallback<CoverListResult> {
    final CategoryFragment fragment;

    CategoryCallback(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.showError();
    }

    @Override
    public void onResponse(Call call, Response response, CoverListResult result) {

        // Checks each level in turn, so a null result and a null item list both end in the empty
        // state instead of throwing.
        if (result == null || result.items == null || result.items.isEmpty()) {
            fragment.showEmpty();

        } else {
            fragment.showContent();
            fragment.adapter.setData(result.items);
        }
    }
}
