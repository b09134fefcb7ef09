/*
 * Fetches the recommended role ranking as a CharacterRanking and passes it to a
 * RecommendListListener along with this request. The request carries an empty parameter map.
 * Callbacks are skipped when the listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.CharacterRanking;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendListRequest implements ResponseCallback<CharacterRanking> {

    private final RecommendListListener listener;

    public RecommendListRequest(RecommendListListener listener) {
        this.listener = listener;
    }

    public void loadRecommendList() {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.ROLE_RECOMMEND_LIST.getUrl(),
                new HttpClient.RequestParams()
                    .getParams(), CharacterRanking.class, this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, CharacterRanking result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, result);
        }
    }

    public interface RecommendListListener {
        void onSuccess(RecommendListRequest request, CharacterRanking result);
        void onError(RecommendListRequest request, Call call, Exception error);
    }

}
