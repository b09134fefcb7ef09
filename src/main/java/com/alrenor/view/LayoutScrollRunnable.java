/*
 * Defers an instant jump to an adapter position until the runnable is run, for example when posted
 * to a view or handler. It only calls scrollToPosition, so it works with any RecyclerView layout
 * manager, with no cast needed.
 */
package com.alrenor.view;

import android.support.v7.widget.RecyclerView;

class LayoutScrollRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;
    final int position;

    /**
     * Stores the layout manager and position to pass to scrollToPosition when run.
     */
    LayoutScrollRunnable(ScrollListenerRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int position) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.position = position;
    }

    @Override
    public void run() {
        layoutManager.scrollToPosition(position);
    }
}
