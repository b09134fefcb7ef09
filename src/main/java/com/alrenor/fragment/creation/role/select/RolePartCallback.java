/*
 * Handles participant-list responses for one RolePartFragment. It reads and updates the owner's
 * package-visible partAdapter and pageNum directly, so it works only on a fragment whose adapter
 * has already been created.
 */
package com.alrenor.fragment.creation.role.select;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RolePartCallback implements ResponseCallback<CharacterListData> {

    final RolePartFragment owner;
    RolePartCallback(RolePartFragment rolePartFragment) {
        owner = rolePartFragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error("RoleFragment, load onFailure =" + e);
        if (owner.partAdapter != null) {
            owner.partAdapter.showError();
        }
        // Only a failure on the first page replaces the content with the error screen.
        if (owner.pageNum <= 1) {
            owner.showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, CharacterListData result) {
        Logger.debug("RoleFragment, onResponse result =" + result);
        int dataSize = 0;
        if (result != null && result.characters != null) {
            dataSize = result.characters.size();
        }
        // The page number is reported before it is incremented, so it names the page just
        // received.
        owner.partAdapter.onScrolled(owner.pageNum, dataSize);
        if (dataSize == 0) {
            if (owner.pageNum <= 1) {
                owner.showEmpty();
            }
        } else {
            // A page of any size other than 18 is padded so the last row of the three-column grid
            // is full. For example, 7 rows become 9, while a full 18-row page is used as is.
            List<CharacterInfo> list = dataSize != 18 ? owner.padRows(result.characters) : result.characters;
            owner.partAdapter.addItems(list);
            owner.pageNum++;
            owner.showContent();
        }
    }
}
