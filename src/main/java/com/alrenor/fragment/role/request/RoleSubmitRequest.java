/*
 * Posts the chosen project, role and reason, and turns the text response into a SubmitCallback
 * success or failure.
 */
package com.alrenor.fragment.role.request;

import android.text.TextUtils;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class RoleSubmitRequest implements ResponseCallback<String> {
    public interface SubmitCallback {
        void onSubmitFailed(Call call, Exception e);
        void onSubmitSuccess(boolean result);
    }

    private final SubmitCallback callback;

    public RoleSubmitRequest(SubmitCallback callback) {
        this.callback = callback;
    }

    public void submit(int projectId, int roleId, String reason) {

        RoleSubmitBody request = new RoleSubmitBody();
        request.projectId = projectId;
        request.roleId = roleId;
        request.reason = reason;

        HttpClient.getInstance().postObject(
                ApiEndpoint.DO_ROLE_SUBMIT.getUrl(),
                request,
                String.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onSubmitFailed(call, e);
    }

    @Override
    public void onResponse(Call call, Response response, String data) {
        // An empty or null body is a failure. Otherwise success is reported with whether the text
        // contains "true" anywhere: a body of {"ok":true} reports true, and one without that text
        // reports false, which the fragment then handles as a failure.
        if (!TextUtils.isEmpty(data)) {
            callback.onSubmitSuccess(data.contains("true"));
        } else {
            callback.onSubmitFailed(call, new Exception("Result not valid"));
        }
    }
}
