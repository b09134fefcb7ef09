/*
 * Handles the response of the role submission. It sets the progress message when the request
 * starts, and on success stores the returned characterId as the fragment's roleId. It then posts a
 * Level event with that id on the Bus and shows a success toast. A missing or non-numeric id, or a
 * failed request, shows the error toast and returns false.
 */
package com.alrenor.fragment.creation.role.edit;

import android.content.Context;

import base.lib.logging.Logger;
import base.lib.net.BaseRequest;
import base.lib.obus.Bus;

import com.leimuliya.app.R;
import com.alrenor.data.Level;

import java.util.Map;

class SubmitRoleCallback implements BaseRequest.RequestCallback<Map> {
    Context context;
    RoleEditFragment owner;

    SubmitRoleCallback(RoleEditFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onStart(BaseRequest<Map> request) {
        owner.progressDialog.setMessage(context.getString(R.string.toast_role_edit_update_start));
    }

    @Override
    public boolean onSuccess(BaseRequest<Map> request, Map result) {
        Object idValue = result.get("characterId");
        // Accepts any Number subtype, because a parsed JSON number may not arrive as Integer; a
        // value like 12.0 becomes 12.
        if (idValue instanceof Number) {
            int id = ((Number) idValue).intValue();
            owner.roleId = id;
            Bus.getInstance().post(new Level(id));
            owner.showToast(R.string.toast_role_edit_update_success);
            return true;
        } else {
            owner.showToast(R.string.toast_role_edit_update_error);
            return false;
        }
    }

    @Override
    public boolean onFailure(BaseRequest<Map> request, Exception e) {
        Logger.error(e);
        owner.showToast(R.string.toast_role_edit_update_error);
        return false;
    }
}
