/*
 * Fetches the tag list of one user and passes the parsed TagListData to a UserTagListener. The
 * ucid is the only parameter. Both callbacks are skipped when the listener is a BaseFragment whose
 * view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.TagListData;

import okhttp3.Call;
import okhttp3.Response;

public class UserTagRequest implements ResponseCallback<TagListData> {

    private final UserTagListener listener;

    public UserTagRequest(UserTagListener listener) {
        this.listener = listener;
    }

    /**
     * ucid is a long here and goes out under the key "ucid".
     */
    public void loadUserTag(long ucid) {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_USER_TAG.getUrl(),
                new HttpClient.RequestParams()
                    .add("ucid", ucid)
                    .getParams(), TagListData.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, TagListData result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result);
        }
    }

    public interface UserTagListener {
        void onSuccess(TagListData result);
        void onError(Call call, Exception error);
    }

}
