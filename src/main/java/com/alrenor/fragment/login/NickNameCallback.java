/*
 * Handles the nickname update reply for NicknameEditFragment. On success it stores the host's
 * nickname in the shared profile, announces it and closes the host. On failure it maps server
 * error codes to toasts.
 */
package com.alrenor.fragment.login;

import android.widget.Toast;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfile;

import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;

import okhttp3.Call;
import okhttp3.Response;

class NickNameCallback implements ResponseCallback<AvatarUploadResponse> {
	final NicknameEditFragment mHost;

	NickNameCallback(NicknameEditFragment host) {
		mHost = host;
	}

	@Override
	public void onFailure(Call call, Exception e) {
		// The dialog is hidden first, so every failure path closes it. Exceptions other than
		// HttpException show no toast.
		mHost.loadingDialog.hide();

		if (e instanceof HttpException) {
			switch (((HttpException) e).getCode()) {
				case 5000100:
//					昵称已存在
					Toast.makeText(mHost.getContext(), R.string.error_nick_name_exist, Toast.LENGTH_SHORT).show();
					break;
				case 5000101:
//					昵称包含敏感词
					Toast.makeText(mHost.getContext(), R.string.error_nick_name_sensitive, Toast.LENGTH_SHORT).show();
					break;
				case 5000102:
//					昵称被禁止
					Toast.makeText(mHost.getContext(), R.string.error_nick_name_forbid, Toast.LENGTH_SHORT).show();
					break;
				case 5000103:
					// 5000103 shows error_nick_name_illegal and 5000022 shows error_out_server;
					// any other code falls through to error_in_server.
					Toast.makeText(mHost.getContext(), R.string.error_nick_name_illegal, Toast.LENGTH_SHORT).show();
					break;
                case  5000022:
                    Toast.makeText(mHost.getContext(), R.string.error_out_server, Toast.LENGTH_SHORT).show();
                    break;
//				服务器异常
				default:
					Toast.makeText(mHost.getContext(), R.string.error_in_server, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	@Override
	public void onResponse(Call call, Response response, AvatarUploadResponse data) {
		// Writes mHost.nickname rather than anything from the reply. A null reply leaves the
		// profile unchanged and the host open, but the dialog is still hidden.
		if (data != null) {
			UserProfile profile = AccountManager.getInstance().getUserProfile();
			profile.setNickName(mHost.nickname);
			AccountManager.getInstance().onProfileUpdated(profile);

			mHost.hideHost();
		}
		mHost.loadingDialog.hide();
	}
}
