/*
 * Runs after a successful save. It opens the vote list for the same creationId, then queues
 * VoteSubmitNavigateRunnable on the UI thread so the form is removed after the list launch call
 * returns.
 */
package com.alrenor.fragment.creation.vote;

import base.lib.util.ThreadUtils;

import com.alrenor.fragment.creation.vote.list.VoteListFragment;

class VoteSubmitRefreshRunnable implements Runnable {
    final VoteSubmitFragment fragment;

    VoteSubmitRefreshRunnable(VoteSubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        VoteListFragment.launch(fragment.creationId);
        ThreadUtils.runOnUiThread(new VoteSubmitNavigateRunnable(this));
    }
}
