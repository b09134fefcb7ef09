/*
 * Fetches one page of tag subscriptions by POST, 12 per page, and forwards the parsed
 * TagListResult or the error to a Callback2 together with the page number. load sets this object
 * as the response callback, so onResponse goes to onResult and onFailure goes to onError3.
 */
package com.alrenor.fragment.follow2;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class TagSubscribeLoader implements ResponseCallback<TagListResult> {

    /**
     * Sent as pageSize on every request.
     */
    public static final int DEFAULT_PAGE_SIZE = 12;

    private final Callback2 listener;

    /**
     * Last pageNum passed to load. Each callback reports this value, so with two loads in flight
     * both results carry the later page.
     */
    private int page = 0;

    public TagSubscribeLoader(Callback2 listener) {
        this.listener = listener;
    }

    public void load(int pageNum) {
        page = pageNum;
        HttpClient.getInstance().postMap(ApiEndpoint.GET_TAG_SUBSCRIBE_LIST.getUrl(),
                new HttpClient.RequestParams().add("pageNum", pageNum).add("pageSize", DEFAULT_PAGE_SIZE).getParams(), TagListResult.class, this);

    }

    @Override
    public void onFailure(Call call, Exception e) {
        listener.onError3(call, e, page);
    }

    @Override
    public void onResponse(Call call, Response response, TagListResult summary) {
        listener.onResult(summary, page);
    }

    public interface Callback2 {

        void onResult(TagListResult result, int page);

        void onError3(Call call, Exception e, int page);
    }
}
