/*
 * Profile screen listing avatar, nickname, gender and sign rows filled from AccountManager's
 * profile. Tapping a row opens a dialog for avatar and gender, or starts the edit fragment for
 * nickname and sign. A new avatar goes through the image picker, onActivityResult and
 * prepareAvatar to a task given to ThreadUtils.execute. That task Base64-encodes the file and
 * posts it with its MD5, and AvatarUploadCallback then updates the profile. While the view exists,
 * the fragment listens on ObjectBus.
 */
package com.alrenor.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.CommonUtils;
import base.lib.util.Md5Utils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfile;
import com.alrenor.account.model.UserProfileData;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.Placeholder;
import com.alrenor.data.Spacer;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.libs.pickimages.PickImagesConfig;
import com.alrenor.libs.pickimages.model.PhotoInfo;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;
import com.alrenor.view.UserModifyItemView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class UserInfoFragment extends BaseFragment implements UserModifyItemView.OnItemClickListener {
	private UserModifyItemView avatarItem;
	private UserModifyItemView nickNameItem;
	private UserModifyItemView genderItem;
	private UserModifyItemView signItem;

	private ToolBar toolBar;


	private LinearLayout container;

	/**
	 * Shared with AvatarUploadCallback, which hides it after the upload reply.
	 */
	LoadingView loadingDialog;

	/**
	 * Argument key; true marks a newly created account, and for such an account an AccountManager
	 * session starts when the view is built.
	 */
	public static final String KEY_IS_NEW_ACCOUNT = "bundle_key_is_new_account";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		Bundle bundle = getArgumentsBundle();
		boolean mIsNewAccount = false;
		if (bundle != null) {
			mIsNewAccount = bundle.getBoolean(KEY_IS_NEW_ACCOUNT);
		}

		Context context = inflater.getContext();

		View view = inflater.inflate(R.layout.fragment_userinfo, null);
		toolBar = (ToolBar) view.findViewById(R.id.header_bar);
		toolBar.setTitle(R.string.user_title);

		// Rows appear in the order they are added below; onItemClick tells them apart by identity.
		avatarItem = UserModifyItemView.create(context, UserModifyItemView.ItemType.SubIcon).setLabel(R.string.user_header).addDivider(true).setListener(this);
		nickNameItem = UserModifyItemView.create(context, UserModifyItemView.ItemType.SubLabel).setLabel(R.string.user_nick_name).setListener(this);
		genderItem = UserModifyItemView.create(context, UserModifyItemView.ItemType.SubLabel).setLabel(R.string.user_gender).addDivider(true).setListener(this);
		signItem = UserModifyItemView.create(context, UserModifyItemView.ItemType.SubLabel).setLabel(R.string.user_sign).setListener(this);

		container = (LinearLayout) view.findViewById(R.id.list);
		container.addView(avatarItem);
		container.addView(nickNameItem);
		container.addView(genderItem);
		container.addView(signItem);

		loadingDialog = new LoadingView(context);

		// The rows are filled before registering, so the view shows current data even if no event
		// arrives.
		refreshUserInfo();

		// Placeholder events refresh the rows and Spacer events open the picker; registration is
		// undone in onDestroyView.
		ObjectBus.getInstance().register(this);

		if (mIsNewAccount) {
			AccountManager.getInstance().startSession();
		}

		return view;
	}

	@Override
	public Class getActivityClass() {
		return MainActivity.class;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ObjectBus.getInstance().unregister(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the request code is not checked. The picker was started
		// with max count 1, so the first photo is the one used.
		if (resultCode == Activity.RESULT_OK) {
			List<PhotoInfo> photos = PhotoPicker.getPickedPhotos(data);
			PhotoInfo info = photos.get(0);
			// A null first entry is skipped, so nothing is uploaded or tracked.
			if (info != null) {
				prepareAvatar(info.path);

				// 埋点
				StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj_txxz", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserInfoChanged(Placeholder event) {
		refreshUserInfo();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAvatarPickRequested(Spacer event) {
		openImagePicker();
	}

	private void refreshUserInfo() {
		UserProfile profile = AccountManager.getInstance().getUserProfile();

		avatarItem.setIcon(profile.getAvatarUrl2());
		nickNameItem.setSubLabel(profile.getNickName());
		signItem.setSubLabel(profile.getSign());

		int gender = profile.getGender();
		// Gender 1 maps to male and 2 to female; any other value keeps the secret label.
		String label = getContext().getString(R.string.user_gender_secret);
		if (1 == gender) {
			label = getContext().getString(R.string.user_gender_male);
		} else if (2 == gender) {
			label = getContext().getString(R.string.user_gender_female);
		}
		genderItem.setSubLabel(label);
	}

	private void openImagePicker() {
		PickImagesConfig.Builder builder = new PickImagesConfig.Builder();
		// One image, square-cropped at 300, started with request code 0.
		builder.setMaxCount(1).setCrop(true)
				.setSquareCrop(true).setCropSize(300);

		PickImagesConfig config = builder.build();
		PhotoPicker.startPickerFromFragment(this, 0, config);
	}

	@Override
	public void onItemClick(UserModifyItemView itemView) {
		Class hostClazz = null;
		// report is cleared only for the avatar row. Gender also leaves hostClazz null, so only
		// nickname and sign start a fragment.
		boolean report = true;
		if (itemView == avatarItem) {
			AvatarDialog dialog = new AvatarDialog(getContext(), R.style.common_select_dialog);
			dialog.show();
			report = false;

			// 埋点 进入头像修改页面
			StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj_txsj", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
		} else if (itemView == nickNameItem) {
			hostClazz = NicknameEditFragment.class;

			// 埋点
			StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj_ncbj", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
		} else if (itemView == signItem) {
			hostClazz = SignEditFragment.class;

			// 埋点
			StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj_qmbj", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
		} else if (itemView == genderItem) {
			// show Gender
			GenderDialog dialog = new GenderDialog(getContext(), R.style.common_select_dialog);
			dialog.show();
			// 埋点
			StatTracker.getInstance().track("btn_useredit", "lmlywdy_bj_xbxz", String.valueOf(AccountManager.getInstance().getLoginData().getUcid()));
		}

		if (report) {
			if (hostClazz != null) {
				// Starts the edit fragment by class name with no arguments.
				getNavigator().startFragment(hostClazz.getName(), null);
			}
		}
	}

	private void prepareAvatar(String path) {
		// The dialog is hidden by AvatarUploadCallback once the post returns.
		loadingDialog.show();
		ThreadUtils.execute(new AvatarUploadRunnable(this, path));
	}

	void uploadAvatar(String path) {
		String result = encodeFileToBase64(path);

		// md5 of the encoded avatar
		String md5 = Md5Utils.md5(result);

		// prepare request data
		UserProfileData data = new UserProfileData();
		data.setAvatar(result);
		data.setMd5(md5);
		// Type 3 is sent with the avatar fields, as type 2 is sent with the sign in
		// SignEditFragment.
		data.setType(3);
		HttpClient.getInstance().postObject(ApiEndpoint.UPDATE_USER_INFO.getUrl(), data, AvatarUploadResponse.class, new AvatarUploadCallback(this));
	}

	/**
	 * Reads the file into a buffer sized by available() and returns it Base64-encoded with
	 * NO_WRAP, so the text has no line breaks. Returns null if the file cannot be opened or read.
	 */
	private String encodeFileToBase64(String fileName) {
		String result = null;
		FileInputStream input = null;
		try {
			input = new FileInputStream(fileName);
			try {
				byte[] buffer = new byte[input.available()];
				input.read(buffer);
				result = new String(Base64.encode(buffer, Base64.NO_WRAP));
			} catch (IOException e) {
				Logger.error(e);
			} finally {
				// Closes the stream after a successful or failed read; the not-found branch closes
				// separately, where input is still null.
				CommonUtils.closeQuietly(input);
			}
		} catch (FileNotFoundException e) {
			Logger.error(e);
			CommonUtils.closeQuietly(input);
		}

		return result;
	}

}
