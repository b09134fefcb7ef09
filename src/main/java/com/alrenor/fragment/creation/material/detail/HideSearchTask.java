/*
 * Hides the send area, schedules ShowSearchTask on the main thread 150 ms later to show the
 * comment and favor buttons again, and clears the edit text's focus.
 */
package com.alrenor.fragment.creation.material.detail;

import android.view.View;

import base.lib.util.ThreadUtils;

@SuppressWarnings("CanBeFinal")
class HideSearchTask implements Runnable {

    final MaterialDetailFragment fragment;

    HideSearchTask(MaterialDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // All four views must exist, because ShowSearchTask uses commentButton and favorButton
        // without checking them.
        if (fragment.sendArea == null || fragment.commentButton == null || fragment.favorButton == null || fragment.editText == null) {
            return;
        }

        fragment.sendArea.setVisibility(View.GONE);
        ThreadUtils.runOnMainLater(150, new ShowSearchTask(this));
        fragment.editText.clearFocus();
    }
}
