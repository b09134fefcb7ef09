/*
 * Carries the picked file path to UserInfoFragment.uploadAvatar; prepareAvatar hands it to
 * ThreadUtils.execute.
 */
package com.alrenor.fragment.login;

class AvatarUploadRunnable implements Runnable {
	final UserInfoFragment mHost;
	final String path;

	AvatarUploadRunnable(UserInfoFragment host, String path) {
		mHost = host;
		this.path = path;
	}

	@Override
	public void run() {
		mHost.uploadAvatar(path);
	}
}
