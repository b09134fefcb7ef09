/*
 * Loads one page of the position collection and passes the CollectionGroup to a
 * PositionCollectionListener along with the page number that was asked for. The page number is
 * saved in currentPage before sending, and both callbacks read it back. Both callbacks are skipped
 * when the listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.CollectionGroup;

import okhttp3.Call;
import okhttp3.Response;

public class PositionCollectionRequest implements ResponseCallback<CollectionGroup> {

    /**
     * Every page is requested with 5 items, and no overload takes a different size.
     */
    public static final int PAGE_SIZE = 5;

    private final PositionCollectionListener listener;
    /**
     * Holds the page of the latest call. Overlapping calls make both replies report the later
     * page.
     */
    private int currentPage = 0;

    public PositionCollectionRequest(PositionCollectionListener listener) {
        this.listener = listener;
    }

    public void loadPositionCollection(int pageNum) {
        this.currentPage = pageNum;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_POSITION_COLLECTION.getUrl(),
                new HttpClient.RequestParams()
                    .add("pageNum", pageNum)
                    .add("pageSize", PAGE_SIZE)
                    .getParams(), CollectionGroup.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error, currentPage);
        }
    }

    @Override
    public void onResponse(Call call, Response response, CollectionGroup result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result, currentPage);
        }
    }

    public interface PositionCollectionListener {
        void onSuccess(CollectionGroup result, int pageNum);
        void onError(Call call, Exception error, int pageNum);
    }

}
