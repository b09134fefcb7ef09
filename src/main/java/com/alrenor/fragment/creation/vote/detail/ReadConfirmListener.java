/*
 * Handles the OK button of the read confirmation dialog built by VoteItemHolder. It opens the
 * material detail for the stored id and then records that id as read, so the next tap on that
 * option's select button toggles it instead of asking again.
 */
package com.alrenor.fragment.creation.vote.detail;

import android.content.DialogInterface;

import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;

class ReadConfirmListener implements DialogInterface.OnClickListener {
    final VoteDetailAdapter.VoteItemHolder holder;
    final int position;

    ReadConfirmListener(VoteDetailAdapter.VoteItemHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MaterialDetailFragment.open(position);
        holder.markRead(position);
    }
}
