/*
 * Hides the WebFragment progress bar and resets it to 0. onProgressChanged posts this task to the
 * main thread one second after progress reaches 100.
 */
package com.alrenor.fragment.base;

import android.view.View;

class ProgressHideTask implements Runnable {

    final WebFragment.WebChromeClientImpl owner;

    ProgressHideTask(WebFragment.WebChromeClientImpl client) {
        owner = client;
    }

    @Override
    public void run() {
        if (owner.fragment.progressBar != null) {
            owner.fragment.progressBar.setVisibility(View.GONE);
            owner.fragment.progressBar.setProgress(0);
        }
    }
}
