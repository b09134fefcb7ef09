/*
 * Checks, adds or removes a like on content, choosing the endpoint from a LikeAction, and reports
 * a yes/no result to a LikeCallback. Callers may attach a tag and a list position before sending.
 * Because the callback receives the request itself, it can read them back to find the item the
 * answer belongs to.
 */
package com.alrenor.model;

import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.util.CommonUtils;
import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.community.IdType;

import okhttp3.Call;
import okhttp3.Response;

public class LikeRequest implements ResponseCallback<String> {

    private final LikeCallback callback;
    /**
     * Free-form caller data, carried unchanged to the callback through the request; it is never
     * sent to the server.
     */
    public Object tag;
    public int position;

    /**
     * The action of the latest call, echoed to both callbacks. Starting another call first changes
     * it for both.
     */
    private LikeAction action;

    public LikeRequest(LikeCallback callback) {
        this.callback = callback;
    }

    public void like(long relId, ContentType relType, LikeAction action) {
        // Acts as the current user: the sponsor id is the uid from AccountManager's user profile
        // and the sponsor type is IdType.Ucid.
        like(AccountManager.getInstance().getUserProfile().getUid(), IdType.Ucid, relId, relType, action);
    }

    public void like(long sponsorId, IdType sponsorType, long relId, ContentType relType, LikeAction action) {
        this.action = action;
        String url = null;
        // A null action throws NullPointerException here; every LikeAction value sets url.
        switch (action) {
            case Get:
                url = ApiEndpoint.LIKE_CHECK.getUrl();
                break;
            case Add:
                url = ApiEndpoint.LIKE_ADD.getUrl();
                break;
            case Del:
                url = ApiEndpoint.LIKE_CANCEL.getUrl();
                break;
        }
        HttpClient.getInstance().postMap(url,
                new HttpClient.RequestParams()
                        .add("sponsorId", sponsorId)
                        .add("sponsorType", sponsorType.ordinal())
                        .add("relId", relId)
                        .add("relType", relType.code)
                        .getParams(),
                String.class,
                this);
    }

    /**
     * Returns this so setup can be chained, for example setTag(item).setPosition(3).like(...).
     */
    public LikeRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public LikeRequest setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        boolean toastShown = false;
        // RoleNotAudit shows a fixed toast, and toastShown lets the callback know a message
        // already appeared.
        if (HttpException.isCode(e, ErrorCode.RoleNotAudit.code)) {
            CommonUtils.showToast(R.string.toast_role_not_audit);
            toastShown = true;
        }
        callback.onFailure(this, call, e, action, toastShown);
    }

    @Override
    public void onResponse(Call call, Response response, String responseBody) {
        // True when the body contains "true" anywhere, false otherwise.
        callback.onSuccess(this, responseBody.contains("true"), action);
    }

    public interface LikeCallback {
        void onFailure(LikeRequest request, Call call, Exception e, LikeAction action, boolean toastShown);

        void onSuccess(LikeRequest request, boolean islike, LikeAction action);
    }

    public enum LikeAction {
        Get,
        Add,
        Del
    }
}
