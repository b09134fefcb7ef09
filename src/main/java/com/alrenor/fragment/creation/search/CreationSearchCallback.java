/*
 * Handles replies to the creation search sent by SearchMoreFragment. It works directly on that
 * fragment's package-visible adapter, page and searchType fields. A non-empty reply wraps each
 * ProjectItem in a SearchItem, appends the rows and advances page, so the next load-more asks for
 * the following page.
 */
package com.alrenor.fragment.creation.search;

import android.support.annotation.NonNull;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.ProjectItem;
import com.alrenor.model.community.ProjectList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class CreationSearchCallback implements ResponseCallback<ProjectList> {
    final SearchMoreFragment fragment;

    CreationSearchCallback(SearchMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception ex) {
        fragment.adapter.showError();
        // The footer error is always shown; the full-screen error is shown only while still on the
        // first page.
        if (fragment.page <= 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull ProjectList result) {
        List<ProjectItem> list = result.items;
        int size = list == null ? 0 : list.size();
        // The adapter gets the page number that was requested, because page is advanced only later
        // in this method.
        fragment.adapter.onScrolled(fragment.page, size);

        if (list != null && !list.isEmpty()) {
            List<SearchItem> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SearchItem item2 = new SearchItem(fragment.searchType, list.get(i), null, 0);
                items.add(item2);
            }
            fragment.page++;
            fragment.adapter.addItems(items);
            fragment.showContent();
        } else {
            if (fragment.page <= 1) {
                fragment.showEmpty();
            }
        }
    }
}
