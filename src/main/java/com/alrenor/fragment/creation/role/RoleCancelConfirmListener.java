/*
 * Confirms discarding edits. It restores every score to its stored total, then leaves edit mode,
 * which rebinds the rows without the plus and minus buttons.
 */
package com.alrenor.fragment.creation.role;

import android.content.DialogInterface;

class RoleCancelConfirmListener implements DialogInterface.OnClickListener {
    final RoleScoreRankingFragment fragment;

    RoleCancelConfirmListener(RoleScoreRankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.adapter.canLoadMore();
        fragment.setEditMode(false);
    }
}
