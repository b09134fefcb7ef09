/*
 * Handles the reply to a gender update sent by GenderDialog. A failure shows a server-error toast.
 * A non-null reply writes the dialog's gender field into AccountManager's profile, passes the
 * profile to onProfileUpdated and shows a success toast. Both paths hide the dialog's loading
 * view.
 */
package com.alrenor.fragment.login;

import android.widget.Toast;

import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfile;

import okhttp3.Call;
import okhttp3.Response;

class GenderUpdateCallback implements ResponseCallback<AvatarUploadResponse> {

    final GenderDialog dialog;

    GenderUpdateCallback(GenderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Toast.makeText(dialog.getContext(), R.string.error_in_server, Toast.LENGTH_SHORT).show();
        dialog.loadingDialog.hide();
    }
    @Override
    public void onResponse(Call call, Response response, AvatarUploadResponse info) {
        // A null parsed body skips the profile update, but the loading view is still hidden below.
        if (info != null) {
            UserProfile userProfile = AccountManager.getInstance().getUserProfile();
            userProfile.setGender(dialog.gender);
            AccountManager.getInstance().onProfileUpdated(userProfile);
            Toast.makeText(dialog.getContext(), R.string.user_modify_succeed, Toast.LENGTH_SHORT).show();
        }
        dialog.loadingDialog.hide();
    }
}
