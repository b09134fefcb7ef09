/*
 * Receives the recommend-list response for RecommendFragment. A failure is logged and switches the
 * fragment to its error state. A non-null result shows the content and hands its categories to the
 * adapter, and a null result shows the empty state.
 */
package com.alrenor.fragment.recommend;

import android.view.View;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.CategoryList;

import okhttp3.Call;
import okhttp3.Response;

class RecommendCallback implements ResponseCallback<CategoryList> {

    final RecommendFragment fragment;

    RecommendCallback(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.showError();
    }

    @Override
    public void onResponse(Call call, Response response, CategoryList result) {
        if (result != null) {
            fragment.showContent();

            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.adapter.setItems(result.categories);
        } else {
            fragment.showEmpty();
        }
    }
}
