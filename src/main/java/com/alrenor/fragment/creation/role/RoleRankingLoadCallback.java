/*
 * Handles each page of the role ranking request for RoleScoreRankingFragment. The first page
 * decides whether the viewer owns the list and may edit, and chooses among the full-screen error,
 * empty and content states. Each response is reported to the adapter. Non-empty pages are appended
 * and advance pageNum, so the next request asks for the following page.
 */
package com.alrenor.fragment.creation.role;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.OwnedCharacters;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RoleRankingLoadCallback implements ResponseCallback<OwnedCharacters> {
    final RoleScoreRankingFragment fragment;

    RoleRankingLoadCallback(RoleScoreRankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);

        if (fragment.adapter != null) {
            fragment.adapter.showError();
        }

        // Later pages only mark the adapter as failed and keep the rows already shown.
        if (fragment.pageNum == 1) {
            fragment.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, OwnedCharacters result) {
        if (fragment.pageNum == 1) {
            fragment.editable = result != null && result.owner;

            if (fragment.editable) {
                fragment.toolbar.setRightVisible(true).setRightButtonImageRes(R.drawable.person_information_button_edit_white);
                fragment.toolbar.setActionListener(fragment);
            } else {
                fragment.toolbar.setRightVisible(false);
                fragment.toolbar.setActionListener(null);
            }
        }

        List<CharacterInfo> items = null;
        // pageSize is 0 for a null result or a missing list. The assignment inside the condition
        // fills items only when the list can be read.
        int pageSize = (result != null && null != (items = result.characterList)) ? items.size() : 0;

        fragment.adapter.onScrolled(fragment.pageNum, pageSize);

        if (pageSize == 0) {
            if (fragment.pageNum == 1) {
                fragment.showEmpty();
            }
        } else {
            for (CharacterInfo item : items) {
                // rank is the editable copy of the score. It starts equal to totalScore, so no
                // fresh row counts as changed.
                item.rank = item.totalScore;
            }
            fragment.adapter.addItems(items);
            fragment.pageNum++;
            fragment.showContent();
        }
    }
}
