/*
 * Fetches the current user's profile and hands it to AccountManager.onProfileUpdated. Unlike the
 * account presenters, it posts through the default HttpClient instance to an ApiEndpoint URL, with
 * a field-less Object as the body. Failures are only logged, empty responses are ignored, and in
 * both cases onProfileUpdated is not called.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Load user profile
 */
public class UserInfoPresenter implements ResponseCallback<UserProfile> {

    public void loadUserInfo() {
        Object data = new Object();
        HttpClient.getInstance().<UserProfile>postObject(ApiEndpoint.GET_USER_INFO.getUrl(),
                data, UserProfile.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, UserProfile profile) {
        if (profile != null) {
            AccountManager.getInstance().onProfileUpdated(profile);
        }
    }
}
