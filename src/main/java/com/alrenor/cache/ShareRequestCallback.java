/*
 * Receives the share content asked for by requestShare and hides the loading dialog in both
 * outcomes. A failure is logged and shown as a toast. A Banner is handed to shareComic with no
 * ShareCallback, so the outcome of the share board is not reported to anyone.
 */
package com.alrenor.cache;

import android.app.Activity;

import com.leimuliya.app.R;
import com.alrenor.model.community.Banner;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.view.LoadingView;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;
import base.lib.util.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

final class ShareRequestCallback implements ResponseCallback<Banner>
{
    final Activity activity;
    final LoadingView dialog;
    final ResourceRef shareData;

    ShareRequestCallback(LoadingView dialog, Activity activity, ResourceRef shareData)
    {
        this.dialog = dialog;
        this.activity = activity;
        this.shareData = shareData;
    }

    @Override
    public void onFailure(Call call, Exception e)
    {
        Logger.error(e);
        this.dialog.hide();

        CommonUtils.showToast(this.activity, R.string.common_web_share_fail);
    }

    @Override
    public void onResponse(Call call, Response response, Banner data)
    {
        this.dialog.hide();
        ShareHelper.shareComic(this.activity, this.shareData, data, null);
    }
}
