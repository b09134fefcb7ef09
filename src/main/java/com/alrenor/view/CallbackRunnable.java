/*
 * Wraps an optional callback as a Runnable that can be posted; a null callback makes running it do
 * nothing. The recycler view it was made for is stored with it.
 */
package com.alrenor.view;

class CallbackRunnable implements Runnable {

    final ScrollListenerRecyclerView recyclerView;
    final Runnable callback;

    CallbackRunnable(ScrollListenerRecyclerView recyclerView, Runnable callback) {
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
