/*
 * Reads the layout manager's current scroll offset, stores it on the recycler view, tells the
 * scroll listeners, then runs the optional callback. The y value passed on is the offset minus
 * startY and x is always 0; e.g. startY 300 and offset 1200 pass 900.
 */
package com.alrenor.view;

class ScrollSyncRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final OffsetLinearLayoutManager host;
    final int startY;
    final Runnable callback;

    ScrollSyncRunnable(ScrollListenerRecyclerView recyclerView, OffsetLinearLayoutManager onCreateLayoutManager, int startY, Runnable callback) {
        this.recyclerView = recyclerView;
        this.host = onCreateLayoutManager;
        this.startY = startY;
        this.callback = callback;
    }

    @Override
    public void run() {
        int oldScrollX = 0;
        int newScrollY = host.getScrollOffset();
        int oldScrollY = newScrollY - startY;
        recyclerView.setCurrentScrollY(newScrollY);
        recyclerView.dispatchScrollListeners(oldScrollX, oldScrollY);
        if (callback != null) callback.run();
    }
}
