/*
 * Asks the server to remove a material by id and returns the OperationResult, or the failure, to a
 * listener. It passes this request along so a shared listener can match answers to calls. The
 * listener is skipped when it is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class MaterialRemoveRequest implements ResponseCallback<OperationResult> {

    private final MaterialRemoveListener listener;

    public MaterialRemoveRequest(MaterialRemoveListener listener) {
        this.listener = listener;
    }
    
	@Override
	public void onFailure(Call call, Exception e) {
		// A skipped failure leaves no trace: nothing is logged or retried here.
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onFailure(this, call, e);
		}
	}

	@Override
	public void onResponse(Call call, Response response, OperationResult result) {
		if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
			listener.onSuccess(this, result);
		}
	}
    
    /**
     * 删除投稿
     */
	public void removeMaterial(int materialId){
		HttpClient.getInstance().postMap(ApiEndpoint.CREATION_MATERIAL_REMOVE.getUrl(),
				new HttpClient.RequestParams().add("id", materialId).getParams(), OperationResult.class, this);
	}
	
    public interface MaterialRemoveListener {
    	void onSuccess(MaterialRemoveRequest request, OperationResult result);
        void onFailure(MaterialRemoveRequest request, Call call, Exception e);
    }
}
