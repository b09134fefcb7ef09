/*
 * Loads a page of either the role line or the plot line of a project, both parsed as Topic, and
 * returns it with its page number to a listener. The requested page is kept on the instance until
 * the answer arrives.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.Topic;

import okhttp3.Call;
import okhttp3.Response;

public class PlotLineRequest implements ResponseCallback<Topic> {

	public static final int PAGE_SIZE = 10;

	private final PlotLineListener listener;

	private int pageNum = 1;

	public PlotLineRequest(PlotLineListener listener) {
		this.listener = listener;
	}

	/**
	 * 剧情线
	 */
	public void loadPlotLine(PlotLineType type, int projectId, int pageNum) {
		// Remembered for the callbacks; a newer call on the same instance replaces it before the
		// older answer is reported.
		this.pageNum = pageNum;
		// Only ROLE selects the role-line endpoint. PLOT, and also a null type, select the
		// plot-line endpoint.
		HttpClient.getInstance().postMap(
				type == PlotLineType.ROLE ? ApiEndpoint.GET_PROJECT_ROLE_LINE.getUrl() : ApiEndpoint.GET_PROJECT_PLOT_LINE.getUrl(),
				new HttpClient.RequestParams()
						.add("projectId", projectId)
						.add("pageSize", PAGE_SIZE)
						.add("pageNum", pageNum).getParams(), Topic.class, this);
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// BaseFragment listeners are called only while their view is ready.
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(this, call, e, pageNum);
		}
	}

	@Override
	public void onResponse(Call call, Response response, Topic topic) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(this, pageNum, topic);
		}
	}

	public interface PlotLineListener {
		void onSuccess(PlotLineRequest request, int pageNum, Topic topic);

		void onFailure(PlotLineRequest request, Call call, Exception e, int pageNum);
	}

	public enum PlotLineType {
		ROLE, PLOT;
	}

}
