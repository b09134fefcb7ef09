/*
 * Posts a project id and a vote id to delete a project vote, then forwards the OperationResult or
 * the failure to the listener. Neither callback passes the request itself, so a listener shared by
 * several deletions cannot tell which one answered.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class DelProjectVoteRequest implements ResponseCallback<OperationResult> {

    private final DelProjectVoteListener listener;

    public DelProjectVoteRequest(DelProjectVoteListener listener) {
        this.listener = listener;
    }
    
    /**
     * 删除项目选票
     */
	public void deleteProjectVote(int projectId, int voteId){
		HttpClient.getInstance().postMap(ApiEndpoint.DEL_PROJECT_VOTE.getUrl(),
				new HttpClient.RequestParams()
				.add("projectId", projectId)
				.add("voteId", voteId)
				.getParams(), OperationResult.class, this);
    }
	
	@Override
	public void onFailure(Call call, Exception e) {
		// When the listener is a BaseFragment whose view is not ready, the outcome is discarded
		// with no other notice.
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, OperationResult result) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(result);
		}
	}
	
    public interface DelProjectVoteListener {
    	void onSuccess(OperationResult result);
        void onFailure(Call call, Exception e);
    }
}
