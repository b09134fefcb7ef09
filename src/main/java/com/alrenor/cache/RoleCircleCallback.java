/*
 * Handles the server reply to posting a shared resource to a role circle. Both outcomes hide the
 * loading dialog and then show a toast. A true result also posts a Dimension event built from the
 * resource and character ids on the EventBus.
 */
package com.alrenor.cache;

import android.content.Context;

import com.leimuliya.app.R;
import com.alrenor.api.ErrorCode;
import com.alrenor.data.Dimension;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.OperationResult;
import com.alrenor.view.LoadingView;

import base.lib.logging.Logger;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.obus.EventBus;
import base.lib.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

final class RoleCircleCallback implements ResponseCallback<OperationResult>
{
    final Context context;
    final LoadingView dialog;
    final int resourceId;
    final int characterId;
    final CharacterInfo role;

    RoleCircleCallback(LoadingView dialog, Context context, int resourceId, int characterId, CharacterInfo role)
    {
        this.dialog = dialog;
        this.context = context;
        this.resourceId = resourceId;
        this.characterId = characterId;
        this.role = role;
    }

    @Override
    public void onFailure(Call call, Exception e)
    {
        Logger.error(e);

        this.dialog.hide();

        // Only HttpException codes for an unaudited role or a duplicate role circle post get their
        // own toasts and return early. Any other error falls through to the generic share-failure
        // message.
        if(e instanceof HttpException)
        {
            HttpException he = ((HttpException) e);

            int code = he.getCode();
            if(code == ErrorCode.RoleNotAudit.code)
            {
                CommonUtils.showToast(this.context, R.string.toast_role_not_audit_sync);
                return;
            }
            else if(code == ErrorCode.DuplicatePostRoleCycle.code)
            {
                CommonUtils.showToast(this.context, R.string.toast_duplicate_post_role_cycle);
                return;
            }
        }

        CommonUtils.showToast(this.context, R.string.common_web_share_fail);
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult data)
    {
        this.dialog.hide();

        if(data.result == true)
        {
            Dimension dim = new Dimension(this.resourceId, this.characterId);
            EventBus.getInstance().post(dim);
            CommonUtils.showToast(this.context, this.context.getString(R.string.toast_share_role_cycle_successfully, this.role.name));
        }
        else
        {
            // A plain Exception is not an HttpException, so a false result always ends with the
            // generic failure toast, and the dialog's hide is called again inside onFailure.
            onFailure(call, new Exception("false"));
        }
    }
}
