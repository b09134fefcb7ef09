/*
 * Builds a SectionAdapter's flat row list from its groups. It first asks the adapter for a header
 * and a footer holder for each group. It then walks the groups again, emitting header, item and
 * footer SectionItems. Finally it schedules SectionApplyTask through ThreadUtils.runOnMain to
 * store the results.
 */
package com.alrenor.view.section;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import base.lib.util.ThreadUtils;

import com.alrenor.model.TextBundle;

import java.util.ArrayList;
import java.util.List;

class SectionBuildTask implements Runnable {
    final SectionAdapter adapter;
    final TextBundle[] groups;
    final Runnable callback;

    SectionBuildTask(SectionAdapter adapter, TextBundle[] groups, Runnable callback) {
        this.adapter = adapter;
        this.groups = groups;
        this.callback = callback;
    }

    @Override
    public void run() {
        adapter.groups = groups;
        SparseArray<RecyclerView.ViewHolder> headers = new SparseArray<>();
        SparseArray<RecyclerView.ViewHolder> footers = new SparseArray<>();
        // groups and each group's items are dereferenced without checks, so both must be non-null.
        for (int gIndex = 0; gIndex < groups.length; gIndex++) {
            if (adapter.canLoadMore()) {
                SectionAdapter.SectionViewHolder header = adapter.createHeaderHolder(adapter.recyclerView, gIndex);
                if (header != null) {
                    headers.put(gIndex, header);
                }
            }
            if (adapter.shouldShowFooter()) {
                SectionAdapter.SectionViewHolder footer = adapter.createFooterHolder(adapter.recyclerView, gIndex);
                if (footer != null) {
                    footers.put(gIndex, footer);
                }
            }
        }
        List<SectionAdapter.SectionItem> items = new ArrayList<>();
        for (int gi = 0; gi < groups.length; gi++) {
            TextBundle gt = groups[gi];
            // For example, group 1 with 2 elements gives rows of type 10, 1, 1 and 100. An empty
            // group 2 gives only its header row, type 20.
            int sz = gt.items.size();
            if (adapter.canLoadMore()) {
                // A header row is added only when a holder was built for this group, so every
                // header type has a holder in createItem.
                if (headers.get(gi) != null) {
                    SectionAdapter.SectionItem si = adapter.new SectionItem(adapter.headerTypeFor(gi), gt.items, gt, gi);
                    items.add(si);
                }
            }
            for (int i = 0; i < sz; i++) {
                // Ordinary rows use the group index itself as their view type.
                SectionAdapter.SectionItem si = adapter.new SectionItem(gi, gt.items.get(i), gt,
                        gi);
                items.add(si);
            }
            if (adapter.shouldShowFooter()) {
                // Empty groups get a header but no footer.
                if (sz > 0) {
                    if (footers.get(gi) != null) {
                        SectionAdapter.SectionItem si = adapter.new SectionItem(adapter.footerTypeFor(gi), gt.items, gt,
                                gi);
                        items.add(si);
                    }
                }
            }
        }
        // The results are not assigned here. The apply task swaps them in and then runs the
        // callback.
        ThreadUtils.runOnMain(new SectionApplyTask(this, items, headers, footers));
    }
}
