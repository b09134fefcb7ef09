/*
 * Tells the server to make one role the cycle default. On a true result flag it broadcasts a
 * PositionMarker for that role on OBus and then tells the CycleDefaultListener. roleId is kept
 * from the call so that onResponse can report it. Neither callback checks whether the listener's
 * view is ready, so the listener is called in every case.
 */
package com.alrenor.model;

import android.support.annotation.NonNull;

import java.util.HashMap;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.obus.OBus;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.data.PositionMarker;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class CycleDefaultRequest implements ResponseCallback<OperationResult> {

    private final CycleDefaultListener listener;
    /**
     * Saved by setCycleDefault because the reply does not carry the id. An overlapping second call
     * replaces it.
     */
    private int roleId;

    public CycleDefaultRequest(CycleDefaultListener listener) {
        this.listener = listener;
    }

    public void setCycleDefault(int roleId) {
        this.roleId = roleId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("characterId", roleId);
        HttpClient.getInstance()
            .postMap(ApiEndpoint.SET_ROLE_CYCLE_DEFAULT.getUrl(),
                params, OperationResult.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        listener.onError(call, error);
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull OperationResult result) {
        // The OBus broadcast comes before onSetSuccess, so subscribers get the new default first.
        // A false flag becomes onError with an Exception whose message is "false".
        if (result.result) {
            OBus.getDefault().post(new PositionMarker(roleId));
            listener.onSetSuccess(roleId);
        } else {
            listener.onError(call, new Exception("false"));
        }
    }

    public interface CycleDefaultListener {
        void onSetSuccess(int id);
        void onError(Call call, Exception error);
    }

}
