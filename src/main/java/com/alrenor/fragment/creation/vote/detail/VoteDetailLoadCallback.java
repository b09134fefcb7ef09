/*
 * Handles the detail request's result for VoteDetailFragment, writing straight into its fields.
 * The fragment's page value picks the path: at page 1, a failure or an empty option list replaces
 * the whole screen, and a first response also shows the header and loads its image. Once page has
 * moved past 1, results only update the adapter.
 */
package com.alrenor.fragment.creation.vote.detail;

import android.support.annotation.NonNull;
import android.view.View;

import base.lib.net.ResponseCallback;
import base.lib.util.glide.ImageLoader;

import com.alrenor.model.community.VoteDetail;
import com.alrenor.model.community.VoteOption;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class VoteDetailLoadCallback implements ResponseCallback<VoteDetail> {
    final VoteDetailFragment fragment;

    VoteDetailLoadCallback(VoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // The adapter's error is always shown; the full-screen error only before any load has
        // produced options.
        fragment.adapter.showError();
        if (fragment.page <= 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull VoteDetail data) {
        fragment.detail = data;
        // Reloads after a vote or an account change land here and just refresh the options.
        if (fragment.page > 1) {
            List<VoteOption> list = data.options;
            fragment.adapter.onScrolled(fragment.page, list == null ? 0 : list.size());
            fragment.page += 1;
            fragment.adapter.setData(fragment.detail);
        } else {
            fragment.headerBackground.setVisibility(View.VISIBLE);
            ImageLoader.loadCenterCrop(fragment.detail.imageUrl, fragment.headerImage);

            List<VoteOption> list = data.options;
            fragment.adapter.onScrolled(fragment.page, list == null ? 0 : list.size());
            // A first load with no options shows the empty state and leaves page at 1, so the next
            // load again shows the loading state.
            if (list != null && !list.isEmpty() || fragment.page > 1) {
                fragment.page += 1;
                fragment.adapter.setData(fragment.detail);
                fragment.showContent();
            } else {
                fragment.showEmpty();
            }
        }
    }
}
