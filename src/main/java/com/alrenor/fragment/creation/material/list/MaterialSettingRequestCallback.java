/*
 * Routes the result of the setting-list request back to MaterialTabFragment. A failure shows its
 * error state; a response is handed to onDataLoaded before the content state is shown.
 */
package com.alrenor.fragment.creation.material.list;

import com.alrenor.model.community.ProjectSettingList;

import okhttp3.Call;
import okhttp3.Response;

import base.lib.net.ResponseCallback;

class MaterialSettingRequestCallback implements ResponseCallback<ProjectSettingList> {
    final MaterialTabFragment owner;

    MaterialSettingRequestCallback(MaterialTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, Exception error) {
        owner.showError();
    }

    @Override
    public void onResponse(Call call, Response response, ProjectSettingList result) {
        owner.onDataLoaded(result);
        owner.showContent();
    }
}
