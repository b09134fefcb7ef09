/*
 * Posts a message id and an operation code to the DO_ROLE_MESSAGE endpoint, optionally with
 * content, and passes the outcome to a RoleMessageCallback. Each call stores op and messageId on
 * the instance so the HTTP callbacks can echo them back. The failure path reports only op.
 */
package com.alrenor.fragment.role.api;

import android.support.annotation.NonNull;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class RoleMessageRequest implements ResponseCallback<ResultResponse> {

    /**
     * The operation codes are the bit values 1 and 2, with 0 for none, and they are sent unchanged
     * as op.
     */
    public static final int OP_NONE = 0x0;
    public static final int OP_ADD = 0x01;
    public static final int OP_REMOVE = 0x02;

    /**
     * Called from both HTTP callbacks without a null check, so it must be non-null.
     */
    private final RoleMessageCallback callback;
    /**
     * Overwritten by each call, so the callbacks report the values set by the most recent call.
     */
    private int messageId;
    private int op;

    public RoleMessageRequest(RoleMessageCallback callback) {
        this.callback = callback;
    }

    public void handleMessage(int messageId, int op) {
        this.op = op;
        this.messageId = messageId;
        HttpClient.getInstance().postMap(ApiEndpoint.DO_ROLE_MESSAGE.getUrl(), new HttpClient.RequestParams()
                .add("messageId", messageId).add("op", op).getParams(), ResultResponse.class, this);
    }

    public void handleMessageWithContent(int messageId, int op, String content) {
        this.op = op;
        this.messageId = messageId;
        HttpClient.getInstance().postMap(ApiEndpoint.DO_ROLE_MESSAGE.getUrl(), new HttpClient.RequestParams()
                .add("messageId", messageId).add("op", op).add("content", content).getParams(), ResultResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onFailure(call, e, op);
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull ResultResponse result) {
        callback.onSuccess(result, op, messageId);
    }

    public interface RoleMessageCallback {
        void onSuccess(ResultResponse response, int op, int messageId);

        void onFailure(Call call, Exception exception, int op);
    }
}
