/*
 * Handles replies to the role search sent by SearchMoreFragment. It reads and changes that
 * fragment's adapter, page and searchType fields. Each CharacterInfo in a non-empty reply becomes
 * a SearchItem row, and page moves forward by one so the next load-more asks for the following
 * page.
 */
package com.alrenor.fragment.creation.search;

import android.support.annotation.NonNull;

import base.lib.net.ResponseCallback;

import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RoleSearchCallback implements ResponseCallback<CharacterListData> {
    final SearchMoreFragment fragment;

    RoleSearchCallback(SearchMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception ex) {
        fragment.adapter.showError();
        if (fragment.page <= 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull CharacterListData result) {
        List<CharacterInfo> list = result.characters;
        int size = list == null ? 0 : list.size();
        // A null character list counts as size 0. The adapter sees the requested page before
        // page++ runs further down.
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
            // An empty reply after the first page changes nothing, so the rows already loaded stay
            // as they are.
            if (fragment.page <= 1) {
                fragment.showEmpty();
            }
        }
    }
}
