/*
 * Fetches a project's guide information by id and forwards the parsed GuideInfo, or the failure,
 * to a listener. The listener is skipped when it is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.GuideInfo;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectGuideRequest implements ResponseCallback<GuideInfo> {

    private final ProjectGuideListener listener;

    public ProjectGuideRequest(ProjectGuideListener listener) {
        this.listener = listener;
    }

    /**
     * 获取项目引导信息
     */
	public void loadProjectGuide(int projectId) {
		// Only the project id is sent, under "id", and the response arrives typed as GuideInfo.
		HttpClient.getInstance()
				.postMap(ApiEndpoint.GET_PROJECT_GUIDE.getUrl(),
						new HttpClient.RequestParams().add("id", projectId).getParams(),
						GuideInfo.class, this);
	}
    
	@Override
	public void onFailure(Call call, Exception e) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, GuideInfo guideInfo) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(guideInfo);
		}
	}
	
    public interface ProjectGuideListener {
    	void onSuccess(GuideInfo guideInfo);
        void onFailure(Call call, Exception e);
    }
}
