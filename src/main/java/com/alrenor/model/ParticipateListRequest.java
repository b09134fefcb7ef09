/*
 * Loads one page of a project's participant list and returns the UserListResult, or the failure,
 * to a listener along with the page that was asked for. The page number lives on the instance from
 * the call until the answer arrives.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.fragment.follow2.UserListResult;

import okhttp3.Call;
import okhttp3.Response;

public class ParticipateListRequest implements ResponseCallback<UserListResult> {

	/**
	 * Shared by all instances and sent as pageSize on every call, so every page requested here
	 * asks for 10 entries.
	 */
	public static final int PAGE_SIZE = 10;

    private final ParticipateListListener listener;

	private int pageNum = 1;

    public ParticipateListRequest(ParticipateListListener listener) {
        this.listener = listener;
    }

	/**
     * 参与者
     */
    public void loadParticipateList(int projectId, int pageNum){
		// Stored before posting so the callbacks can report it. A second call before the first
		// answers makes both report the newer page.
		this.pageNum = pageNum;
    	HttpClient.getInstance().postMap(ApiEndpoint.CREATION_PARTICIPATE_LIST.getUrl(),
				new HttpClient.RequestParams().add("id", projectId).add("pageNum", pageNum).add("pageSize", PAGE_SIZE).getParams(), UserListResult.class, this);
    }
	
    @Override
    public void onFailure(Call call, Exception e) {
        // Fragment listeners are called only while isViewReady() is true; any other listener
        // always is.
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onFailure(this, call, e, pageNum);
        }
    }

    @Override
    public void onResponse(Call call, Response response, UserListResult result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, pageNum, result);
        }
    }
    
    public interface ParticipateListListener {
    	void onSuccess(ParticipateListRequest request, int pageNum, UserListResult result);
        void onFailure(ParticipateListRequest request, Call call, Exception e, int pageNum);
    }
}
