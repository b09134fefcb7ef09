/*
 * Receives the one-request refetch of loaded materials. It hands the items to the fragment's pager
 * on success and asks the pager to retry later on failure.
 */
package com.alrenor.fragment.creation.introduce;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.MaterialList;

import okhttp3.Call;
import okhttp3.Response;

class InfoCallback implements ResponseCallback<MaterialList> {
    final CreationIntroduceFragment pPage;

    InfoCallback(CreationIntroduceFragment pPage) {
        this.pPage = pPage;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        pPage.pager.refreshAfterDelay();
    }

    @Override
    public void onResponse(Call call, Response response, MaterialList info) {
        pPage.pager.onDataLoaded(info.items);
    }
}
