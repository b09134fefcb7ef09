/*
 * Deletes the role fixed at construction and reports the outcome to a DeleteRoleListener. Every
 * error reaches onFailure, and a false result flag is also routed there. onFailure turns the error
 * into a display message from app string resources. After a successful delete, a Code for the role
 * is posted on OBus. No callback checks whether the listener's view is ready.
 */
package com.alrenor.model;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.data.Code;
import com.alrenor.model.community.OperationResult;
import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.obus.OBus;

import okhttp3.Call;
import okhttp3.Response;

public class DeleteRoleRequest implements ResponseCallback<OperationResult> {

    private final DeleteRoleListener listener;
    /**
     * Set once in the constructor, so each call to deleteRole on an instance deletes the same
     * role.
     */
    private final int roleId;

    public DeleteRoleRequest(DeleteRoleListener listener, int roleId) {
        this.listener = listener;
        this.roleId = roleId;
    }

    public void deleteRole() {
        HttpClient.getInstance()
            .postMap(ApiEndpoint.DELETE_ROLE.getUrl(),
                new HttpClient.RequestParams()
                    .add("id", roleId)
                    .getParams(), OperationResult.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        String message;
        // The RoleCannotDeleteInProject error code gets a specific message, and every other
        // failure gets the generic toast_fail text. The message is ready to show, and the raw
        // error is passed along too.
        if (HttpException.isCode(error, ErrorCode.RoleCannotDeleteInProject.code)) {
            message = AlreNorApplication.getInstance2().getString(R.string.role_connot_delete_in_project);
        } else {
            message = AlreNorApplication.getInstance2().getString(R.string.toast_fail);
        }
        listener.onError(this, call, error, message);
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult result) {
        if (result.result) {
            // The listener is told before the Code broadcast, so its success handling runs before
            // any OBus subscriber reacts.
            listener.onSuccess(this);
            OBus.getDefault().post(new Code(roleId));
        } else {
            // A false flag goes through onFailure with a plain Exception. The listener therefore
            // gets a message through the same path as a network error.
            onFailure(call, new Exception("false"));
        }
    }

    public interface DeleteRoleListener {
        void onSuccess(DeleteRoleRequest request);

        void onError(DeleteRoleRequest request, Call call, Exception error, String message);
    }

}
