/*
 * Loads one page of a character's feed list and passes the FeedListData to a FeedListListener. The
 * requested page number is kept in the public pageNum field. Each callback hands this request to
 * the listener, which lets the listener read the page number back. Callbacks are skipped when the
 * listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.fragment.followedrole.ScopeFilter;
import com.alrenor.model.community.FeedListData;

import okhttp3.Call;
import okhttp3.Response;

public class FeedListRequest implements ResponseCallback<FeedListData> {

    /**
     * An instance constant of 10, used by the three-argument loadFeedList.
     */
    public final int pageSize = 10;
    /**
     * Overwritten by each load. When two loads overlap, both replies expose the later page through
     * the request argument.
     */
    public int pageNum;

    private final FeedListListener listener;

    public FeedListRequest(FeedListListener listener) {
        this.listener = listener;
    }

    public void loadFeedList(int characterId, ScopeFilter queryType, int pageNum) {
        loadFeedList(characterId, queryType, pageNum, pageSize);
    }

    /**
     * The pageSize parameter hides the field, so the argument is what is sent. queryType goes out
     * as its ScopeFilter ordinal.
     */
    public void loadFeedList(int characterId, ScopeFilter queryType, int pageNum, int pageSize) {
        this.pageNum = pageNum;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_CHRARCTER_FEED_LIST.getUrl(),
                new HttpClient.RequestParams()
                    .add("characterId", characterId)
                    .add("queryType", queryType.ordinal())
                    .add("pageSize", pageSize)
                    .add("pageNum", pageNum)
                    .getParams(), FeedListData.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, FeedListData result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, result);
        }
    }

    public interface FeedListListener {
        void onSuccess(FeedListRequest request, FeedListData result);
        void onError(FeedListRequest request, Call call, Exception error);
    }

}
