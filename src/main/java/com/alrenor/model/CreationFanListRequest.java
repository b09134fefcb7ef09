/*
 * Posts a paged request for a user's fan list and returns the UserListResult, or the failure, to a
 * listener together with the page number that was asked for. The page number is kept on the
 * instance between the call and the callback, so each instance tracks one page at a time.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.fragment.follow2.UserListResult;

import okhttp3.Call;
import okhttp3.Response;

public class CreationFanListRequest implements ResponseCallback<UserListResult> {

    private final CreationFanListListener listener;

    public final int PAGE_SIZE = 10;
    /**
     * Every loadFanList call overwrites this. If a second call is made before the first answers,
     * both callbacks report the later page.
     */
    private int pageNum = 1;

    public CreationFanListRequest(CreationFanListListener listener) {
        this.listener = listener;
    }

    
    /**
     * 获取粉丝列表
     */
    public void loadFanList(int userId, int pageNum){
    	this.pageNum = pageNum;
		HttpClient.getInstance().postMap(ApiEndpoint.CREATION_FAN_LIST.getUrl(),
				new HttpClient.RequestParams().add("id", userId).add("pageNum", pageNum).add("pageSize", PAGE_SIZE).getParams(), UserListResult.class, this);
    }
    
    @Override
    public void onFailure(Call call, Exception e) {
        // Fragment listeners hear back only while isViewReady() is true; any other listener always
        // does.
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
    
    public interface CreationFanListListener {
    	void onSuccess(CreationFanListRequest request, int pageNum, UserListResult result);
        void onFailure(CreationFanListRequest request, Call call, Exception e, int pageNum);
    }
}
