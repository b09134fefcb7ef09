/*
 * Clears the fragment's collecting flag when run, which reopens the favorite button after a failed
 * favorite request.
 */
package com.alrenor.fragment.detail;

class CollectLockReleaseFallback implements Runnable {

    final CollectCallback callback;

    CollectLockReleaseFallback(CollectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.collecting = false;
    }
}
