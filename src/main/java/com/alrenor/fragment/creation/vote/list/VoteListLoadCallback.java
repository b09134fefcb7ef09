/*
 * Applies one page of the vote list response to VoteListFragment. Each response updates the edit
 * rights and reports the page and its size to the adapter. A non-empty page is appended, advances
 * page and shows the content, while an empty first page shows the empty state. For example, 10
 * votes on page 1, then 3 on page 2, leave 13 items and page at 3.
 */
package com.alrenor.fragment.creation.vote.list;

import android.support.annotation.NonNull;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.VoteBrief;
import com.alrenor.model.community.VoteListData;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class VoteListLoadCallback implements ResponseCallback<VoteListData> {
    final VoteListFragment fragment;

    VoteListLoadCallback(VoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        fragment.adapter.showError();
        // The whole-screen error is shown only before the first page has loaded.
        if (fragment.page <= 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull VoteListData data) {
        List<VoteBrief> list = data.votes;
        fragment.hasMore = data.editRights;
        fragment.toolBar.setRightVisible(fragment.hasMore);
        fragment.adapter.onScrolled(fragment.page, list == null ? 0 : list.size());
        if (list != null && !list.isEmpty()) {
            for (VoteBrief material : list) {
                fragment.items.add(material);
            }
            fragment.page += 1;

            fragment.adapter.setItems(fragment.items);
            fragment.showContent();
        } else {
            // An empty later page changes nothing beyond the onScrolled report above.
            if (fragment.page <= 1) {
                fragment.showEmpty();
            }
        }
    }
}
