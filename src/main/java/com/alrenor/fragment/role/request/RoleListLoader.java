/*
 * Fetches one page of the user's role list over HTTP and passes it to a Callback2 together with
 * the page number it asked for. requestPage stores the page before posting, and onResponse and
 * onFailure both read it back. If one instance served two requests at once, both responses would
 * report the later page.
 */
package com.alrenor.fragment.role.request;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.model.community.UserPageRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RoleListLoader implements ResponseCallback<CharacterListData> {

    /**
     * Roles asked for per page. RolePartFragment treats a page of exactly this size as full and
     * pads anything shorter.
     */
    public static final int PAGE_SIZE = 18;

    public interface Callback2 {
        void onRolesLoaded(CharacterListData data, int lastPage);
        void onRolesLoadFailed(Call call, Exception e, int lastPage);
    }

    private final Callback2 callback;
    private int page = 0;

    public RoleListLoader(Callback2 callback) {
        this.callback = callback;
    }

    public void loadPage(int page) {
        // A ucid of 0 is sent when no user id is given.
        requestPage(page, 0L);
    }

    public void requestPage(int page, long ucid) {
        this.page = page;

        UserPageRequest request = new UserPageRequest();
        request.pageNum = this.page;
        request.pageSize = PAGE_SIZE;
        request.ucid = ucid;

        HttpClient.getInstance().postObject(
                ApiEndpoint.GET_MY_ROLE_LIST.getUrl(),
                request,
                CharacterListData.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onRolesLoadFailed(call, e, page);
    }

    @Override
    public void onResponse(Call call, Response response, CharacterListData data) {
        callback.onRolesLoaded(data, page);
    }
}
