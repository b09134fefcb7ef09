/*
 * Applies one page of recommended materials that RecommendFragment.onSuccess queued through
 * ThreadUtils.execute. A page with materials goes into section 4 of the fragment's section array,
 * records the page number, and passes the sections to the adapter with a NotifyRunnable. An empty
 * page posts ShowErrorRunnable to the main thread instead.
 */
package com.alrenor.fragment.creation.feed.recommend;

import base.lib.util.ThreadUtils;

import com.alrenor.model.community.HomeModule;
import com.alrenor.model.community.ProjectMaterial;

class LoadResultRunnable implements Runnable {
    final RecommendFragment fragment;
    final HomeModule.RecommendSection result;
    final int position;

    LoadResultRunnable(RecommendFragment fragment, HomeModule.RecommendSection result, int position) {
        this.fragment = fragment;
        this.result = result;
        this.position = position;
    }

    @Override
    public void run() {
        ProjectMaterial[] items = result.materials;
        if (items != null && items.length > 0) {
            for (ProjectMaterial item : items) {
                if (fragment.items != null) {
                    fragment.items[4].items.add(item);
                }
            }
            // page moves only when materials arrived, so after an empty page the next load-more
            // asks for the same page again.
            fragment.page = position;
            if (fragment.adapter != null) {
                fragment.adapter.setSections(fragment.items, new NotifyRunnable(this));
            }
        } else {
            ThreadUtils.runOnMain(new ShowErrorRunnable(this));
        }
    }
}
