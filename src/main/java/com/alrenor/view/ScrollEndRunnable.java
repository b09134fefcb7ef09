/*
 * Wraps an optional callback so it can be posted as a Runnable; running it with a null callback
 * does nothing. The recycler view it was made for is stored with it.
 */
package com.alrenor.view;

class ScrollEndRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final Runnable callback;

    ScrollEndRunnable(ScrollListenerRecyclerView recyclerView, Runnable callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.run();
        }
    }
}
