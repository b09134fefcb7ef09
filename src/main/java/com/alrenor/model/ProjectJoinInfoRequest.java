/*
 * Fetches a project's participation details by id, parsed as ProjectDetail, and passes them or the
 * failure to a listener. A BaseFragment listener is reached only while its view is ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectDetail;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectJoinInfoRequest implements ResponseCallback<ProjectDetail> {

    private final ProjectJoinInfoListener listener;

    public ProjectJoinInfoRequest(ProjectJoinInfoListener listener) {
        this.listener = listener;
    }

	/**
	 * 项目参与信息
	 */
	public void loadProjectJoinInfo(int projectId) {
		HttpClient.getInstance()
				.postMap(ApiEndpoint.GET_PROJECT_JOIN_INFO.getUrl(),
						new HttpClient.RequestParams().add("id", projectId).getParams(),
						ProjectDetail.class, this);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// Neither callback receives the request, so one listener used for several projects cannot
		// tell the answers apart.
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, ProjectDetail detail) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(detail);
		}
	}

	public interface ProjectJoinInfoListener {
    	void onSuccess(ProjectDetail detail);
        void onFailure(Call call, Exception e);
    }
}
