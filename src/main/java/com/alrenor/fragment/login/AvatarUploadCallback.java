/*
 * Handles the avatar upload reply for UserInfoFragment. On a non-null reply it copies both avatar
 * URLs into the shared profile, announces the change and shows a success toast. In every case it
 * hides the host's loading dialog.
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

class AvatarUploadCallback implements ResponseCallback<AvatarUploadResponse> {
	final UserInfoFragment mHost;

	AvatarUploadCallback(UserInfoFragment host) {
		mHost = host;
	}

	@Override
	public void onFailure(Call call, Exception e) {
		Toast.makeText(mHost.getContext(), R.string.error_in_server, Toast.LENGTH_SHORT).show();
		mHost.loadingDialog.hide();
	}

	@Override
	public void onResponse(Call call, Response response, AvatarUploadResponse data) {
		// A null body shows no toast and leaves the profile unchanged; only the dialog is hidden.
		if (data != null) {
			// update header
			UserProfile profile = AccountManager.getInstance().getUserProfile();
			profile.setAvatarUrl(data.getAvatarUrl());
			profile.setOriginAvatarUrl(data.getOriginAvatarUrl());
			AccountManager.getInstance().onProfileUpdated(profile);
			Toast.makeText(mHost.getContext(), R.string.user_modify_succeed, Toast.LENGTH_SHORT).show();
		}

		mHost.loadingDialog.hide();
	}
}
