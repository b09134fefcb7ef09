/*
 * Submits a set of chosen options for a vote and returns the OperationResult, or the failure, to a
 * listener. Outcomes reach a BaseFragment listener only while its view is ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class SubmitProjectVoteRequest implements ResponseCallback<OperationResult> {

	private final SubmitProjectVoteListener listener;

	public SubmitProjectVoteRequest(SubmitProjectVoteListener listener) {
		this.listener = listener;
	}

	/**
	 * 提交投票
	 */
	public void submitProjectVote(int voteId, int[] optionIds) {
		// The option ids go as one array value under optionIds, beside the single voteId; no
		// project id is sent.
		HttpClient.getInstance().postMap(
				ApiEndpoint.SUBMIT_PROJECT_VOTE.getUrl(),
				new HttpClient.RequestParams()
						.add("voteId", voteId)
						.add("optionIds", optionIds)
						.getParams(),
				OperationResult.class,
				this);
	}

	@Override
	public void onFailure(Call call, Exception e) {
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

	public interface SubmitProjectVoteListener {
		void onSuccess(OperationResult result);
		void onFailure(Call call, Exception e);
	}
}
