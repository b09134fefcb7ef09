/*
 * Runnable posted by BrowseFragment.hideLoadingIndicators() that hides both the header and footer
 * spinners, whichever one was shown.
 */
package com.alrenor.fragment.browse;

import android.view.View;

class HideProgressTask implements Runnable {
    final BrowseFragment fragment;

    HideProgressTask(BrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.headerProgress.setVisibility(View.GONE);
        fragment.footerProgress.setVisibility(View.GONE);
    }
}
