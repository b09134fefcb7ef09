/*
 * Finishes a score upload. The progress indicator is hidden either way. Only a response whose text
 * contains "true" commits the submitted ranks as the new totals and leaves edit mode.
 */
package com.alrenor.fragment.creation.role;

import android.support.annotation.NonNull;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.model.community.CharacterInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RoleSubmitCallback implements ResponseCallback<String> {
    final RoleScoreRankingFragment fragment;
    final List items;

    RoleSubmitCallback(RoleScoreRankingFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onFailure(Call call, Exception error) {
        Logger.error(error);
        fragment.progress.hide();
        // Edits stay in place after a failure, so the user can submit again.
        fragment.showToast(R.string.toast_fail);
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull String result) {
        fragment.progress.hide();

        if (result.contains("true")) {
            for (CharacterInfo item : (List<CharacterInfo>) items) {
                // Once totalScore equals rank, these rows no longer count as changed or show the
                // edit color.
                item.totalScore = item.rank;
            }
            fragment.setEditMode(false);
            fragment.showToast(R.string.toast_succeed);
        } else {
            fragment.showToast(R.string.toast_fail);
        }
    }
}
