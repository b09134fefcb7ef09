/*
 * Uploads one image file to the UPLOAD_IMAGE endpoint as a form request, with the imgExd parameter
 * fixed to jpg, and reports back through the simpler UploadCallback. The constructor registers the
 * request as its own base callback and the overridden setListener blocks outside listeners. That
 * leaves onStart, onSuccess and onFailure here as the only route results take to the caller.
 */
package com.alrenor.api;

import android.text.TextUtils;

import base.lib.net.BaseRequest;
import base.lib.net.FormRequest;
import base.lib.net.HttpException;

import java.util.HashMap;
import java.util.Map;

public class ImageUploadRequest extends FormRequest<Map> implements BaseRequest.RequestCallback<Map>{
    private UploadCallback callback;

    public void setListener(UploadCallback callback) {
        this.callback = callback;
    }

    public ImageUploadRequest(String path) {
        super(ApiEndpoint.UPLOAD_IMAGE.getUrl(), createParams(), path, Map.class);
        // This must call the superclass method directly, because the override below discards any
        // listener passed to it.
        super.setListener(this);
    }

    // Outside listeners are ignored; results are delivered through UploadCallback
    @Override
    public void setListener(BaseRequest.RequestCallback<Map> callback) {

    }

    private static Map createParams() {
        Map params = new HashMap();
        params.put("imgExd", "jpg");
        return params;
    }

    public interface UploadCallback {
        boolean onResult(String url, Exception e);

        void onStart();
    }

    @Override
    public void onStart(BaseRequest request) {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public boolean onSuccess(BaseRequest request, Map result) {
        Object urlobj = result.get("imageSrc");
        String url = null == urlobj ? null : urlobj.toString();
        // A reply whose imageSrc is missing or empty goes to onFailure with an HttpException of
        // code 0. With no UploadCallback set, success returns true and failure returns false.
        return TextUtils.isEmpty(url) ? onFailure(request, new HttpException(0, "no image url"))
                : ((null != callback) ? callback.onResult(url, null) : true);
    }

    @Override
    public boolean onFailure(BaseRequest request, Exception e) {
        return (null != callback) ? callback.onResult(null, e) : false;
    }
}
