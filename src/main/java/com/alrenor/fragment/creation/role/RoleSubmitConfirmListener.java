/*
 * Positive button of the submit dialog: passes the changed rows captured when the dialog was built
 * to uploadScores.
 */
package com.alrenor.fragment.creation.role;

import android.content.DialogInterface;

import java.util.List;

class RoleSubmitConfirmListener implements DialogInterface.OnClickListener {
    final RoleScoreRankingFragment fragment;
    final List items;

    RoleSubmitConfirmListener(RoleScoreRankingFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.uploadScores(items);
    }
}
