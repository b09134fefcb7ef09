package com.alrenor.fragment.download;

/**
 * When run, gives the fragment's adapter its current items.
 */
class RefreshRunnable implements Runnable {
    final DeleteSelectedRunnable owner;

    RefreshRunnable(DeleteSelectedRunnable refreshOwner) {
        this.owner = refreshOwner;
    }

    public void run() {
        owner.fragment.adapter.setItems(owner.fragment.items);
    }
}
