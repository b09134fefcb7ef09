/*
 * Only calls hideHost on the fragment; unlike ResetAndReloadTask it leaves the loading view as it
 * is.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class ReloadTask implements Runnable {

    final MaterialDetailFragment fragment;

    ReloadTask(MaterialDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideHost();
    }
}
