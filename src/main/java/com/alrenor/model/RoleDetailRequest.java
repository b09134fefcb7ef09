/*
 * Fetches the detail of one role interaction as a FeedDetail and passes it to a
 * RoleDetailListener. The id is the only parameter. The callbacks carry neither the id nor this
 * request, so a listener cannot tell overlapping replies apart. Callbacks are skipped when the
 * listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.FeedDetail;

import okhttp3.Call;
import okhttp3.Response;

public class RoleDetailRequest implements ResponseCallback<FeedDetail> {

    private final RoleDetailListener listener;

    public RoleDetailRequest(RoleDetailListener listener) {
        this.listener = listener;
    }

    /**
     * The long roleId is sent under the key "id".
     */
    public void loadRoleDetail(long roleId) {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.ROLE_INTERACTION_DETAIL.getUrl(),
                new HttpClient.RequestParams()
                    .add("id", roleId)
                    .getParams(), FeedDetail.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, FeedDetail result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result);
        }
    }

    public interface RoleDetailListener {
        void onSuccess(FeedDetail result);
        void onError(Call call, Exception error);
    }

}
