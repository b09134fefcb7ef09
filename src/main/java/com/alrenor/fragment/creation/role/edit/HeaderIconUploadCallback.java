/*
 * Handles the header icon upload queued by RoleEditFragment.prepareHeaderIcon. It shows a progress
 * message when the upload starts. On success it puts the returned network URL into the fragment's
 * avatarUrl, replacing the local file path there, and SubmitRoleTask later sends that field.
 */
package com.alrenor.fragment.creation.role.edit;

import android.content.Context;
import android.text.TextUtils;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.api.ImageUploadRequest;

class HeaderIconUploadCallback implements ImageUploadRequest.UploadCallback {
    RoleEditFragment owner;
    Context context;

    HeaderIconUploadCallback(RoleEditFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onStart() {
        owner.progressDialog.setMessage(context.getString(R.string.toast_upload_header_icon_start));
    }

    @Override
    public boolean onResult(String networkUrl, Exception e) {
        // An empty URL counts as failure whatever the exception holds; the false return reports
        // that failure to the request.
        if (TextUtils.isEmpty(networkUrl)) {
            Logger.error(e);
            owner.showToast(R.string.toast_upload_header_icon_error);
            return false;
        } else {
            owner.avatarUrl = networkUrl;
            return true;
        }
    }
}
