/*
 * Sends one POST for a project's character list, filtered by a type and a time window, and gives
 * the parsed CharacterListData or the failure to the listener set at construction. The request
 * passes itself to each listener call, so one listener can serve several requests and still tell
 * them apart.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.common.DateUtils;
import com.alrenor.model.community.CharacterListData;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class CharacterListRequest implements ResponseCallback<CharacterListData> {

    private final CharacterListListener listener;

    public CharacterListRequest(CharacterListListener listener) {
        this.listener = listener;
    }

    /**
     * 按类型获取角色列表
     */
    public void loadCharacterList(int projectId, CharacterListType type, Date startTime, Date endTime) {
        // The type is sent as its enum ordinal, so Xx goes out as 0, Daily as 1 and MainLine as 2.
        // Reordering the enum changes what the server receives. Both dates are formatted by
        // DateUtils.formatDate before they are sent.
        HttpClient.getInstance().postMap(ApiEndpoint.GET_CHARACTER_LIST_BY_PROJECT_AND_MATERIAL_CREATE_TIME.getUrl(),
                new HttpClient.RequestParams()
                        .add("projectId", projectId)
                        .add("type", type.ordinal())
                        .add("startTime", DateUtils.formatDate(startTime))
                        .add("endTime", DateUtils.formatDate(endTime))
                        .getParams(),
                CharacterListData.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // A listener that is not a BaseFragment is always called. A fragment is called only while
        // isViewReady() is true; otherwise the outcome is dropped with no other notice.
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onFailure(this, call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response, CharacterListData data) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, data);
        }
    }

    /**
     * The declaration order is the value sent on the wire, so new constants belong at the end.
     */
    public enum CharacterListType {
        Xx, Daily, MainLine
    }

    public interface CharacterListListener {
        void onSuccess(CharacterListRequest request,  CharacterListData data);

        void onFailure(CharacterListRequest request, Call call, Exception e);
    }
}
