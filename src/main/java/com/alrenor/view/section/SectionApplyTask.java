/*
 * Final step of a section rebuild: stores the built row list and the header and footer holder maps
 * into the adapter, then runs the caller's callback, if one was given.
 */
package com.alrenor.view.section;

import android.util.SparseArray;

import java.util.List;

class SectionApplyTask implements Runnable {

    final SectionBuildTask builder;
    final List items;
    final SparseArray headerHolders;
    final SparseArray footerHolders;

    SectionApplyTask(SectionBuildTask builder, List items, SparseArray headerHolders, SparseArray footerHolders) {
        this.builder = builder;
        this.items = items;
        this.headerHolders = headerHolders;
        this.footerHolders = footerHolders;
    }

    @Override
    public void run() {
        builder.adapter.items = items;
        builder.adapter.headerHolders = headerHolders;
        builder.adapter.footerHolders = footerHolders;
        // The callback runs only after all three fields are replaced, so it already sees the new
        // rows.
        if (builder.callback != null) {
            builder.callback.run();
        }
    }
}
