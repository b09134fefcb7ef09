/*
 * Posted by rebuildItems to put a freshly built row list into the adapter on the main thread, then
 * run the caller's afterSet callback.
 */
package com.alrenor.fragment.creation.feed;

import java.util.List;

class SwapItemsTask implements Runnable {
    final CreationAdapter adapter;
    final List items;
    final Runnable callback;

    SwapItemsTask(CreationAdapter adapter, List items, Runnable runnable) {
        this.adapter = adapter;
        this.items = items;
        this.callback = runnable;
    }

    @Override
    public void run() {
        adapter.items = this.items;
        callback.run();
    }
}
