/*
 * Hides the fragment's loading view and then calls hideHost; loadingView is used without a null
 * check, so it must be set before this runs.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class ResetAndReloadTask implements Runnable {

    final MaterialDetailFragment fragment;

    ResetAndReloadTask(MaterialDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView.hide();
        fragment.hideHost();
    }
}
