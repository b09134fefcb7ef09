package com.alrenor.base;

import android.text.TextUtils;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.model.community.AppUpdateInfo;
import com.alrenor.view.UpdateDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles the update-check reply for MainActivity. A reply with a non-empty download URL opens an
 * update dialog and stores it on the activity, where the storage-permission callback can start the
 * download. A null reply, an empty URL or a failed request shows nothing, and failures are only
 * logged.
 */
class UpgradeListener implements ResponseCallback<AppUpdateInfo> {
    final MainActivity activity;

    UpgradeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, AppUpdateInfo result) {
        boolean valid = result != null && !TextUtils.isEmpty(result.downloadUrl);
        if (valid) {
            activity.upgradeDialog = new UpdateDialog(activity, R.style.common_select_dialog, result);
            activity.upgradeDialog.show();
        }
    }
}
