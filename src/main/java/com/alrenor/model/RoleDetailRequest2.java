/*
 * Fetches one role's details by id and passes the parsed CharacterInfo, or the failure, to a
 * listener, unless the listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.CharacterInfo;

import okhttp3.Call;
import okhttp3.Response;

public class RoleDetailRequest2 implements ResponseCallback<CharacterInfo> {

    private final RoleDetailListener listener;

    public RoleDetailRequest2(RoleDetailListener listener) {
        this.listener = listener;
    }

	/**
	 * 角色详情
	 */
	public void loadRoleDetail(int roleId) {
		// The role id is sent under "id", the same key the project requests use for their own ids.
		HttpClient.getInstance()
				.postMap(ApiEndpoint.GET_ROLE_DETAIL.getUrl(),
						new HttpClient.RequestParams().add("id", roleId).getParams(),
						CharacterInfo.class, this);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, CharacterInfo info) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(info);
		}
	}

	public interface RoleDetailListener {
    	void onSuccess(CharacterInfo info);
        void onFailure(Call call, Exception e);
    }
}
