package com.alrenor.fragment.download;

/**
 * When run, calls refresh(false) on the owner's holder.
 */
class RefreshRunnable implements Runnable {
    final RefreshOwner owner;

    RefreshRunnable(RefreshOwner refreshOwner) {
        this.owner = refreshOwner;
    }

    public void run() {
        owner.holder.refresh(false);
    }
}
