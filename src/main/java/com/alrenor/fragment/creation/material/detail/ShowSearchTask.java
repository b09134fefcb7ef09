/*
 * Scheduled by HideSearchTask 150 ms after the send area is hidden; makes the comment and favor
 * buttons visible again, relying on HideSearchTask's earlier null checks.
 */
package com.alrenor.fragment.creation.material.detail;

import android.view.View;

@SuppressWarnings("CanBeFinal")
class ShowSearchTask implements Runnable {

    final HideSearchTask parent;

    ShowSearchTask(HideSearchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.commentButton.setVisibility(View.VISIBLE);
        parent.fragment.favorButton.setVisibility(View.VISIBLE);
    }
}
