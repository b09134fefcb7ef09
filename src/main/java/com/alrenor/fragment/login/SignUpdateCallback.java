/*
 * Handles the signature update reply. On failure it toasts a server error. On a non-null reply it
 * stores the host's sign in the shared profile, announces it and closes the host. The dialog is
 * hidden either way.
 */
package com.alrenor.fragment.login;

import android.widget.Toast;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfile;

import base.lib.net.ResponseCallback;

import okhttp3.Call;
import okhttp3.Response;

class SignUpdateCallback implements ResponseCallback<AvatarUploadResponse> {
	final SignEditFragment mHost;

	SignUpdateCallback(SignEditFragment host) {
		mHost = host;
	}

	@Override
	public void onFailure(Call call, Exception e) {
		Toast.makeText(mHost.getContext(), R.string.error_in_server, Toast.LENGTH_SHORT).show();
		mHost.loadingDialog.hide();
	}

	@Override
	public void onResponse(Call call, Response response, AvatarUploadResponse data) {
		if (data != null) {
			UserProfile profile = AccountManager.getInstance().getUserProfile();
			profile.setSign(mHost.sign);
			AccountManager.getInstance().onProfileUpdated(profile);

			mHost.hideHost();
		}
		mHost.loadingDialog.hide();

	}
}
