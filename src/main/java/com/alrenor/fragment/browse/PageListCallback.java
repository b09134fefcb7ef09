/*
 * Receives a chapter's page list for BrowseFragment and adds it to the adapter. With loadMore
 * true, it appends the pages and moves currentChapter to the chapter of the first page. With
 * loadMore false, it prepends them, lowers firstChapter, and scrolls so the earlier top page stays
 * in view. Both replies hide the spinners, and failures show a toast.
 */
package com.alrenor.fragment.browse;

import android.widget.Toast;

import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.model.PageInfo;
import com.alrenor.model.PageListResponse;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class PageListCallback implements ResponseCallback<PageListResponse> {
    final BrowseFragment fragment;
    /**
     * Direction of the load: true for forward, false for backward.
     */
    final boolean loadMore;

    PageListCallback(BrowseFragment fragment,boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        fragment.hideLoadingIndicators();
        fragment.loading = false;
        Toast.makeText(fragment.getContext(), R.string.toast_browse_load_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call call, Response response, PageListResponse result) {
        fragment.hideLoadingIndicators();
        PageInfo[] pageInfos = result.getPageInfos();
        // An empty or missing page array only clears the flag; no pages are added and no toast is
        // shown.
        if(pageInfos !=null && pageInfos.length > 0) {
            List<PageInfo> newColl = Arrays.asList(pageInfos);
            if (this.loadMore) {
                if(fragment.adapter.getItemCount()<1){
                    fragment.recyclerView.scrollToPosition(fragment.pageNum);
                }
                // currentChapter moves on only once the chapter has arrived.
                fragment.currentChapter = pageInfos[0].getChapterNum();
                fragment.adapter.appendItems(newColl);
            } else {
                fragment.firstChapter  -= 1;
                fragment.adapter.prependItems(newColl);
                fragment.layoutManager.scrollToPositionWithOffset(newColl.size(), 200);
            }

            fragment.loading = false;
        }else{
            fragment.loading = false;
        }
    }
}
