/*
 * Applies a hot-material page. The items are appended to sections[6], currentPage moves to the
 * loaded page, and the adapter gets the sections plus an AddCountTask for the inserted range. A
 * null or empty item list only posts EmptyListUpdater.
 */
package com.alrenor.fragment.creation.feed;

import base.lib.util.ThreadUtils;

import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;

import java.util.List;

class ListUpdater implements Runnable {
    final CreationListFragment fragment;
    final MaterialList response;
    final int page;

    ListUpdater(CreationListFragment fragment, MaterialList response, int page) {
        this.fragment = fragment;
        this.response = response;
        this.page = page;
    }

    @Override
    public void run() {
        List<ProjectMaterial> items = response.getItems();
        if (items == null) {
            ThreadUtils.runOnMain(new EmptyListUpdater(this));
            return;
        }
        int size = items.size();
        if (size <= 0) {
            ThreadUtils.runOnMain(new EmptyListUpdater(this));
        } else {
            fragment.sections[6].items.addAll(items);
            fragment.currentPage = page;
            if (fragment.sectionAdapter != null) {
                // Read before setSections receives the grown sections, so AddCountTask gets the
                // pre-page count as the start of the insert.
                int count = fragment.sectionAdapter.getDataCount();
                fragment.sectionAdapter.setSections(fragment.sections, new AddCountTask(this, size, count));
            }
        }
    }
}
