/*
 * Defers a call to scrollTo2 on the OffsetLinearLayoutManager with the stored x and y, so the
 * scroll can be posted and run later.
 */
package com.alrenor.view;

class ScrollToRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final OffsetLinearLayoutManager host;
    final int x;
    final int y;

    ScrollToRunnable(ScrollListenerRecyclerView recyclerView, OffsetLinearLayoutManager onCreateLayoutManager, int x, int y) {
        this.recyclerView = recyclerView;
        this.host = onCreateLayoutManager;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        host.scrollTo2(x, y);
    }
}
