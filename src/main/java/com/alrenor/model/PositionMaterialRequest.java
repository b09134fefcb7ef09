/*
 * Loads one page of position materials, parsed as HomeModule.RecommendSection, and passes it to a
 * PositionMaterialListener along with the page number that was asked for. The page number is kept
 * in currentPage between the call and the reply. Both callbacks are skipped when the listener is a
 * BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.HomeModule;

import okhttp3.Call;
import okhttp3.Response;

public class PositionMaterialRequest implements ResponseCallback<HomeModule.RecommendSection> {

    /**
     * Every page is requested with 6 items, and no overload takes a different size.
     */
    public static final int PAGE_SIZE = 6;

    private final PositionMaterialListener listener;
    /**
     * Set before sending and echoed in both callbacks. If loadPositionMaterial(1) is followed by
     * loadPositionMaterial(2) before the first reply, both replies report 2.
     */
    private int currentPage = 0;

    public PositionMaterialRequest(PositionMaterialListener listener) {
        this.listener = listener;
    }

    public void loadPositionMaterial(int pageNum) {
        this.currentPage = pageNum;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_POSITION_MATERIAL.getUrl(),
                new HttpClient.RequestParams()
                    .add("pageNum", pageNum)
                    .add("pageSize", PAGE_SIZE)
                    .getParams(), HomeModule.RecommendSection.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error, currentPage);
        }
    }

    @Override
    public void onResponse(Call call, Response response, HomeModule.RecommendSection result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result, currentPage);
        }
    }

    public interface PositionMaterialListener {
        void onSuccess(HomeModule.RecommendSection result, int pageNum);
        void onError(Call call, Exception error, int pageNum);
    }

}
