/*
 * Posts a pageNum and pageSize request to the project list endpoint. It reports the parsed
 * ProjectList, or the failure, to its ListRequestCallback, tagged with the page it asked for. load
 * uses PAGE_SIZE, and loadPage takes any size.
 */
package com.alrenor.fragment.creation.list;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectList;

import okhttp3.Call;
import okhttp3.Response;

public class CreationListLoader implements ResponseCallback<ProjectList> {

    public static final int PAGE_SIZE = 10;
    private final ListRequestCallback callback;
    /**
     * Set by loadPage and read in the callbacks; both callers create a fresh loader per request,
     * so the tag matches that request.
     */
    private int currentPage = 0;

    public CreationListLoader(ListRequestCallback callback) {
        this.callback = callback;
    }

    public interface ListRequestCallback {

        void onLoaded(ProjectList data, int currentPage);

        void onError(Call call, Exception e, int currentPage);
    }

    public void load(int pageIndex) {
        loadPage(pageIndex, PAGE_SIZE);
    }

    public void loadPage(int pageIndex, int pageSize) {
        currentPage = pageIndex;
        HttpClient.getInstance().postMap(
                ApiEndpoint.GET_TAG_PROJECT_LIST.getUrl(),
                new HttpClient.RequestParams().add("pageNum", Integer.valueOf(pageIndex))
                        .add("pageSize", Integer.valueOf(pageSize))
                        .getParams(),
                ProjectList.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onError(call, e, currentPage);
    }

    @Override
    public void onResponse(Call call, Response response, ProjectList responseObject) {
        // responseObject is passed on as it is, and callers read its items directly.
        callback.onLoaded(responseObject, currentPage);
    }
}
