/*
 * Checks, adds or cancels a favorite on a piece of content, picking the endpoint from a
 * FavoriteAction, and reports a yes/no result to a FavoriteCallback. The action of the latest call
 * is kept on the instance and echoed to both callbacks, so the callback knows which operation
 * answered. Unlike the requests that check fragment readiness, both callbacks here are invoked
 * unconditionally.
 */
package com.alrenor.model;

import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.util.CommonUtils;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;

import okhttp3.Call;
import okhttp3.Response;

public class FavoriteRequest implements ResponseCallback<String> {

    private final FavoriteCallback callback;

    /**
     * Holds the FavoriteAction of the latest request. Starting a second request before the first
     * answers changes what both callbacks report.
     */
    private FavoriteAction listener;

    public FavoriteRequest(FavoriteCallback callback) {
        this.callback = callback;
    }

    public void requestFavorite(int contentId, int contentType, FavoriteAction listener) {
        // Widens the int id to long and delegates, so both overloads post the same parameters.
        requestFavorite((long) contentId, contentType, listener);
    }

    public void requestFavorite(long contentId, int contentType, FavoriteAction listener) {
        this.listener = listener;
        String url = null;
        // Switching on a null action throws NullPointerException. Each of the three actions sets
        // url.
        switch (listener) {
            case Get:
                url = ApiEndpoint.FAVORITE_CHECK.getUrl();
                break;
            case Add:
                url = ApiEndpoint.FAVORITE_ADD.getUrl();
                break;
            case Del:
                url = ApiEndpoint.FAVORITE_CANCEL.getUrl();
                break;
        }
        HttpClient.getInstance().postMap(url,
                new HttpClient.RequestParams()
                        .add("id", contentId)
                        .add("type", contentType)
                        .getParams(),
                String.class,
                this);
    }

    /**
     * Uses the same endpoint choice as the two-argument form, but also sends who is acting, as
     * sponsorId and sponsorType, next to the content id and type.
     */
    public void requestFavorite(long sponsorId, int sponsorType, long contentId, int contentType, FavoriteAction listener) {
        this.listener = listener;
        String url = null;
        switch (listener) {
            case Get:
                url = ApiEndpoint.FAVORITE_CHECK.getUrl();
                break;
            case Add:
                url = ApiEndpoint.FAVORITE_ADD.getUrl();
                break;
            case Del:
                url = ApiEndpoint.FAVORITE_CANCEL.getUrl();
                break;
        }
        HttpClient.getInstance().postMap(url,
                new HttpClient.RequestParams()
                        .add("sponsorId", sponsorId)
                        .add("sponsorType", sponsorType)
                        .add("id", contentId)
                        .add("type", contentType)
                        .getParams(),
                String.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        boolean toastShown = false;
        // A RoleNotAudit error code shows a fixed toast here. toastShown then lets the callback
        // know a message already appeared.
        if (HttpException.isCode(e, ErrorCode.RoleNotAudit.code)) {
            CommonUtils.showToast(R.string.toast_role_not_audit);
            toastShown = true;
        }
        callback.onFailure(call, e, listener, toastShown);
    }

    @Override
    public void onResponse(Call call, Response response, String responseBody) {
        // The flag comes from a plain substring test. Any body containing "true", such as
        // {"data":true}, yields true, and every other body yields false.
        callback.onSuccess(responseBody.contains("true"), listener);
    }

    public interface FavoriteCallback {
        void onFailure(Call call, Exception e, FavoriteAction listener, boolean toastShown);

        void onSuccess(boolean isFavorite, FavoriteAction listener);
    }

    public enum FavoriteAction {
        Get,
        Add,
        Del
    }
}
