/*
 * Fetches the full detail of a project by id and hands the parsed ProjectFull, or the failure, to
 * a listener. A BaseFragment listener is reached only while isViewReady() is true; other listeners
 * always are.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectFull;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectDetailRequest implements ResponseCallback<ProjectFull> {

    private final ProjectDetailListener listener;

    public ProjectDetailRequest(ProjectDetailListener listener) {
        this.listener = listener;
    }

	@Override
	public void onFailure(Call call, Exception e) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, ProjectFull projectFull) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(projectFull);
		}
	}

	/**
	 * 获取项目基本内容
	 */
	public void loadProjectDetail(int projectId) {
		// The project id goes out under "id". The request passes itself as the callback, so its
		// two overrides above receive the outcome.
		HttpClient.getInstance()
				.postMap(ApiEndpoint.GET_PROJECT_DETAIL.getUrl(),
						new HttpClient.RequestParams().add("id", projectId).getParams(),
						ProjectFull.class, this);
	}

    public interface ProjectDetailListener {
        void onSuccess(ProjectFull projectFull);
        void onFailure(Call call, Exception e);
    }

}
