/*
 * Deletes one feed item of a character and tells a DeleteFeedListener whether it worked. The item
 * id is kept in the public feedId field, and each callback passes this request to the listener.
 * That lets the listener read which item the reply is about. Callbacks are skipped when the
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

public class DeleteFeedRequest implements ResponseCallback<OperationResult> {

    private final DeleteFeedListener listener;
    /**
     * Overwritten by every deleteFeed call. Listeners read it from the request argument of the
     * callback, so one request object should track one deletion at a time.
     */
    public int feedId;

    public DeleteFeedRequest(DeleteFeedListener listener) {
        this.listener = listener;
    }

    public void deleteFeed(int characterId, int id) {
        this.feedId = id;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.ROLE_CIRCLE_DELETE_FEED.getUrl(),
                new HttpClient.RequestParams()
                    .add("characterId", characterId)
                    .add("id", id)
                    .getParams(), OperationResult.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            // Only a true flag counts as success. A false flag is reported through onError with an
            // Exception whose message is "false".
            if (result.result) {
                listener.onSuccess(this);
            } else {
                listener.onError(this, call, new Exception("false"));
            }
        }
    }

    public interface DeleteFeedListener {
        void onSuccess(DeleteFeedRequest request);
        void onError(DeleteFeedRequest request, Call call, Exception error);
    }

}
