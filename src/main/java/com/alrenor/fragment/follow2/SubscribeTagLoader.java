/*
 * Requests one page of subscription tags by POST and passes the parsed SubscribeTagListResult, or
 * the failure, to a Callback2 with the page number. load registers this object as the response
 * callback, so onResponse and onFailure forward straight to the listener. The page number is kept
 * in a field between the request and its answer.
 */
package com.alrenor.fragment.follow2;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class SubscribeTagLoader implements ResponseCallback<SubscribeTagListResult> {

    /**
     * Sent as pageSize on every request; this class offers no way to ask for another size.
     */
    public static final int DEFAULT_PAGE_SIZE = -1;

    private final Callback2 listener;

    /**
     * Holds the pageNum of the latest load. Both callbacks report this field, so overlapping loads
     * all report the last requested page.
     */
    private int page = 0;

    public SubscribeTagLoader(Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Stores the page before posting, so the callbacks can report it.
     */
    public void load(int pageNum) {
        page = pageNum;
        HttpClient.getInstance().postMap(ApiEndpoint.GET_SUBSCRIBE_TAG_LIST.getUrl(),
                new HttpClient.RequestParams().add("pageNum", pageNum).add("pageSize", DEFAULT_PAGE_SIZE).getParams(), SubscribeTagListResult.class, this);

    }

    @Override
    public void onFailure(Call call, Exception e) {
        listener.onError(call, e, page);
    }

    @Override
    public void onResponse(Call call, Response response, SubscribeTagListResult summary) {
        listener.onResult(summary, page);
    }

    public interface Callback2 {

        void onResult(SubscribeTagListResult result, int page);

        void onError(Call call, Exception e, int page);
    }
}
