/*
 * Fetches a short project summary by id and returns it, or the failure, to a listener together
 * with this request. An optional tag set before sending travels with the request, so a listener
 * shared by many calls can tell which caller each answer is for.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectSummary;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectDetailShortRequest implements ResponseCallback<ProjectSummary> {

    private final ProjectDetailShortListener listener;
	/**
	 * Any caller-chosen object; it stays null unless setTag was called, and it is never sent to
	 * the server.
	 */
	private Object tag;

	public ProjectDetailShortRequest(ProjectDetailShortListener listener) {
        this.listener = listener;
	}

	/**
	 * 获取项目简要信息
	 */
	public void loadProjectDetailShort(int projectId){
		HttpClient.getInstance().postMap(ApiEndpoint.GET_PROJECT_DETAIL_SHORT.getUrl(),
				new HttpClient.RequestParams().add("id", projectId).getParams(), ProjectSummary.class, this);
	}

    /**
     * Returns this so the tag can be set and the load started in one chain.
     */
    public ProjectDetailShortRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }
	
    @Override
    public void onFailure(Call call, Exception e) {
        // Fragment listeners are called only while their view is ready; any other listener always
        // is.
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onFailure(this, call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response, ProjectSummary projectSummary) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(this, projectSummary);
        }
    }
    
    public interface ProjectDetailShortListener {
    	void onSuccess(ProjectDetailShortRequest request, ProjectSummary projectSummary);
        void onFailure(ProjectDetailShortRequest request, Call call, Exception e);
    }
}
