/*
 * Loads the first page of a character's feed and hands the parsed FeedPageData to a
 * CharacterProfileListener. One overload fills in the default page size, and both send
 * characterId, the query type and the page size in one request. Replies go to onResponse or
 * onFailure on this object. These forward to the listener unless it is a BaseFragment whose view
 * is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.fragment.followedrole.ScopeFilter;
import com.alrenor.model.community.FeedPageData;

import okhttp3.Call;
import okhttp3.Response;

public class CharacterProfileRequest implements ResponseCallback<FeedPageData> {

    /**
     * An instance field, not a static one, so callers read it through a request object. The
     * two-argument loadProfile sends this value of 10.
     */
    public final int pageSize = 10;

    private final CharacterProfileListener listener;

    public CharacterProfileRequest(CharacterProfileListener listener) {
        this.listener = listener;
    }

    public void loadProfile(int characterId, ScopeFilter queryType) {
        loadProfile(characterId, queryType, pageSize);
    }

    /**
     * This pageSize parameter hides the field, so the argument is what gets sent. queryType is
     * sent as its enum ordinal, so reordering the ScopeFilter constants changes the number the
     * server receives.
     */
    public void loadProfile(int characterId, ScopeFilter queryType, int pageSize) {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_CHRARCTER_PROFILE.getUrl(),
                new HttpClient.RequestParams()
                    .add("characterId", characterId)
                    .add("queryType", queryType.ordinal())
                    .add("pageSize", pageSize)
                    .getParams(), FeedPageData.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, FeedPageData result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, result);
        }
    }

    public interface CharacterProfileListener {
        void onSuccess(CharacterProfileRequest request, FeedPageData result);
        void onError(CharacterProfileRequest request, Call call, Exception error);
    }

}
