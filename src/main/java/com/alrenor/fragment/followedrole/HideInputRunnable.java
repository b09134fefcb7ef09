/*
 * Hides the comment input area and shows the submit button again; hideCommentInput posts it 200 ms
 * after hiding the keyboard.
 */
package com.alrenor.fragment.followedrole;

import android.view.View;

class HideInputRunnable implements Runnable {
    final RoleCircleFragment owner;

    HideInputRunnable(RoleCircleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.commentArea.setVisibility(View.GONE);
        owner.submitButton.setVisibility(View.VISIBLE);
    }
}
