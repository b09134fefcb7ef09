/*
 * Fetches one material by id and hands the parsed ProjectMaterial, or the failure, to a listener.
 * Callbacks reach a BaseFragment listener only while its view is ready; any other listener is
 * always called.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.ProjectMaterial;

import okhttp3.Call;
import okhttp3.Response;

public class MaterialDetailRequest implements ResponseCallback<ProjectMaterial> {

    private final MaterialDetailListener listener;

    public MaterialDetailRequest(MaterialDetailListener listener) {
        this.listener = listener;
    }
    
	@Override
	public void onFailure(Call call, Exception e) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, ProjectMaterial material) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(material);
		}
	}
    
    /**
     * 投稿详情
     */
	public void loadMaterialDetail(int materialId) {
		// The id is sent under the key "id", and the answer comes back to this object typed as
		// ProjectMaterial. Because neither callback passes the request, a shared listener cannot
		// tell two loads apart.
		HttpClient.getInstance().postMap(ApiEndpoint.GET_MATERIAL_DETAIL.getUrl(),
				new HttpClient.RequestParams()
				.add("id", materialId)
				.getParams(), 
				ProjectMaterial.class, this);
    }
	
    public interface MaterialDetailListener {
    	void onSuccess(ProjectMaterial material);
        void onFailure(Call call, Exception e);
    }
}
