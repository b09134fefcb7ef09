/*
 * Handles the upload of one material image queued by RoleEditFragment.uploadImages. The index is
 * the image's 0-based position in the adapter list and is shown to the user 1-based, so the third
 * image appears as "3". On success it replaces that ProjectImage's local path with the network
 * URL, and SubmitRoleTask sends that value as imageSrc.
 */
package com.alrenor.fragment.creation.role.edit;

import android.content.Context;
import android.text.TextUtils;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.api.ImageUploadRequest;
import com.alrenor.model.community.ProjectImage;

class MaterialImageUploadCallback implements ImageUploadRequest.UploadCallback {
    Context context;
    RoleEditFragment owner;
    ProjectImage item;
    int index;

    MaterialImageUploadCallback(RoleEditFragment owner, Context context, int index, ProjectImage item) {
        this.owner = owner;
        this.context = context;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onStart() {
        owner.progressDialog.setMessage(context.getString(R.string.toast_material_upload_image_start, index + 1));
    }

    @Override
    public boolean onResult(String networkUrl, Exception e) {
        if (TextUtils.isEmpty(networkUrl)) {
            Logger.error(e);
            owner.showToast(context.getString(R.string.toast_material_upload_image_error, index + 1));
            return false;
        } else {
            // Overwrites the path on the ProjectImage object itself rather than on a copy, so
            // later readers of originalSrc get the uploaded URL.
            item.originalSrc = networkUrl;
            return true;
        }
    }
}
