/*
 * Empties the adapter's row list and notifies it; rebuildItems posts it to the main thread when
 * sections are null.
 */
package com.alrenor.fragment.creation.feed;

class ClearItemsTask implements Runnable {

    final CreationAdapter adapter;

    ClearItemsTask(CreationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }
}
