/*
 * Posts the attention-list request for a user ucid, a type and a page, and hands the parsed
 * UserListResult or the error to a Callback2 with the page number. load fixes the page size at 12
 * and loadPage takes any size. Both go through one POST that uses this object as the response
 * callback.
 */
package com.alrenor.fragment.follow2;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class UserListLoader implements ResponseCallback<UserListResult> {

    public static final int DEFAULT_PAGE_SIZE = 12;

    private final Callback2 listener;

    /**
     * Page of the most recent request. The callbacks echo it, so two overlapping requests both
     * report the later page.
     */
    private int page = 0;

    public UserListLoader(Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Same as loadPage with pageSize 12; e.g. load(7, 1, 2) posts ucid 7, type 1, pageNum 2 and
     * pageSize 12.
     */
    public void load(long ucid, int type, int pageNum) {
        loadPage(ucid, type, pageNum, DEFAULT_PAGE_SIZE);
    }

    /**
     * Records the page before posting so onResponse and onFailure can report it.
     */
    public void loadPage(long ucid, int type, int pageNum, int pageSize) {
        page = pageNum;
        HttpClient.getInstance().postMap(ApiEndpoint.GET_ATTENTION_LIST.getUrl(),
                new HttpClient.RequestParams().add("ucid", ucid).add("type", type).add("pageNum", pageNum).add("pageSize", pageSize).getParams(),
                UserListResult.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        listener.onError(call, e, page);
    }

    @Override
    public void onResponse(Call call, Response response, UserListResult summary) {
        listener.onResult(summary, page);
    }

    public interface Callback2 {

        void onResult(UserListResult result, int page);

        void onError(Call call, Exception e, int page);
    }
}
