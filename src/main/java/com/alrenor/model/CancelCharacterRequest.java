/*
 * Asks the server to cancel a character within a project and passes the server's result flag to a
 * CancelCharacterListener. The projectId goes out in a parameter map built by
 * HttpClient.RequestParams. Both callbacks pass cancelStatus along and are skipped when the
 * listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class CancelCharacterRequest implements ResponseCallback<OperationResult> {

    private final CancelCharacterListener listener;
    /**
     * Starts at 1 and is never reassigned in this class, so every onSuccess and onError call
     * reports 1.
     */
    private int cancelStatus = 1;

    public CancelCharacterRequest(CancelCharacterListener listener) {
        this.listener = listener;
    }

    public void cancelCharacter(int projectId) {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.PROJECT_CANCEL_CHARACTER.getUrl(),
                new HttpClient.RequestParams()
                .add("projectId", projectId)
                .getParams(),
                OperationResult.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error, cancelStatus);
        }
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            // The server's flag goes to onSuccess unchanged. A reply whose flag is false still
            // arrives as onSuccess, so the listener must check the Boolean itself.
            listener.onSuccess(this, cancelStatus, result.result);
        }
    }

    public interface CancelCharacterListener {
        void onSuccess(CancelCharacterRequest request, int cancelStatus, Boolean result);

        void onError(CancelCharacterRequest request, Call call, Exception e, int cancelStatus);
    }
}
