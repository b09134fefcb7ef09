/*
 * Loads one page of the hot materials list and passes it to a HotMaterialListener along with the
 * page number that was asked for. The page number is saved in currentPage before sending, and both
 * callbacks read it back. Both callbacks are skipped when the listener is a BaseFragment whose
 * view is not ready. The error callback is named onHotMaterialError rather than onError.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.MaterialList;

import okhttp3.Call;
import okhttp3.Response;

public class HotMaterialRequest implements ResponseCallback<MaterialList> {

    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int MATERIAL_SIZE = 6;

    private final HotMaterialListener listener;
    /**
     * Holds the page of the latest call. If loadHotMaterials(2) is followed by loadHotMaterials(3)
     * before a reply arrives, both replies report 3.
     */
    private int currentPage = 0;

    public HotMaterialRequest(HotMaterialListener listener) {
        this.listener = listener;
    }

    public void loadHotMaterials(int pageNum) {
        // Uses DEFAULT_PAGE_SIZE, which is 10.
        loadHotMaterials(pageNum, DEFAULT_PAGE_SIZE);
    }

    public void loadHotMaterials(int pageNum, int pageSize) {
        this.currentPage = pageNum;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_HOT_MATERIAL_LIST.getUrl(),
                new HttpClient.RequestParams()
                    .add("pageNum", pageNum)
                    .add("pageSize", pageSize)
                    .getParams(), MaterialList.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onHotMaterialError(call, error, currentPage);
        }
    }

    @Override
    public void onResponse(Call call, Response response, MaterialList result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result, currentPage);
        }
    }

    public interface HotMaterialListener {
        void onSuccess(MaterialList result, int pageNum);
        void onHotMaterialError(Call call, Exception error, int pageNum);
    }

}
