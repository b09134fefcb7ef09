/*
 * Clears the fragment's collecting flag when run, which reopens the favorite button after a
 * successful request.
 */
package com.alrenor.fragment.detail;

class CollectLockRelease implements Runnable {

    final CollectCallback callback;

    CollectLockRelease(CollectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.collecting = false;
    }
    
}
