/*
 * Handles the reply to BrowseFragment's next-chapter query. On "true" it loads currentChapter + 1
 * forward while the loading flag stays set, so the page-list callback finishes the load.
 */
package com.alrenor.fragment.browse;

import android.view.View;
import android.widget.Toast;

import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;

import okhttp3.Call;
import okhttp3.Response;

class NextChapterCallback implements ResponseCallback<BrowseFragment.NextChapterResult> {
    final BrowseFragment fragment;

    NextChapterCallback(BrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        fragment.footerProgress.setVisibility(View.GONE);
        fragment.loading = false;
        Toast.makeText(fragment.getContext(), R.string.toast_browse_load_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call call, Response response, BrowseFragment.NextChapterResult result) {
        if (result != null) {
            // Any reply other than "true" is treated as the end of the chapters: the footer
            // spinner is hidden and a toast says so.
            if ("true".equals(result.result)) {
                fragment.loadOnlineChapter(fragment.currentChapter + 1, true);
            } else {
                fragment.footerProgress.setVisibility(View.GONE);
                Toast.makeText(fragment.getContext(), R.string.toast_browse_last_page, Toast.LENGTH_SHORT).show();
                fragment.loading = false;
            }
        }else{
            fragment.loading = false;
        }
    }
}
