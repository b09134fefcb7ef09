/*
 * Defers a jump that places an adapter position at a pixel offset from the start edge. By the
 * code, x is the adapter position and y the pixel offset handed to scrollToPositionWithOffset. The
 * layout manager must be a LinearLayoutManager or a subclass, or run throws ClassCastException.
 */
package com.alrenor.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LinearScrollRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;
    final int x;
    final int y;

    LinearScrollRunnable(ScrollListenerRecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int x, int y) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.scrollToPositionWithOffset(x, y);
    }
}
