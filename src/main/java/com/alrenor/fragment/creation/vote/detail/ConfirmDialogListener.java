/*
 * Positive-button handler for the vote confirmation dialog: a press calls submitVote on the owning
 * fragment, which sends the selected options.
 */
package com.alrenor.fragment.creation.vote.detail;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final VoteDetailFragment fragment;

    ConfirmDialogListener(VoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitVote();
    }
}
