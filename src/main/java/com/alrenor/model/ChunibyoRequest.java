/*
 * Fetches a HomeModule for one role and one section and passes it to a ChunibyoListener. The
 * request carries two caller ids and two fixed size values. The callbacks carry no request
 * reference and no page number, so a listener cannot tell overlapping replies apart. Both
 * callbacks are skipped when the listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.HomeModule;

import okhttp3.Call;
import okhttp3.Response;

public class ChunibyoRequest implements ResponseCallback<HomeModule> {

    private final ChunibyoListener listener;

    public ChunibyoRequest(ChunibyoListener listener) {
        this.listener = listener;
    }

    /**
     * roleId goes out under the key "id" and materialId under "section". positionSize 3 and
     * hotSize 6 are the same on every call and cannot be changed by callers.
     */
    public void loadChunibyoData(int roleId, int materialId) {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_CHUNIBYO_DATA.getUrl(),
                new HttpClient.RequestParams()
                    .add("id", roleId)
                    .add("section", materialId)
                    .add("positionSize", 3)
                    .add("hotSize", 6)
                    .getParams(), HomeModule.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, HomeModule result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result);
        }
    }

    public interface ChunibyoListener {
        void onSuccess(HomeModule result);
        void onError(Call call, Exception error);
    }

}
