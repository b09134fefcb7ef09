/*
 * Screen for editing the user's signature. The field starts with the profile's current sign. The
 * toolbar's right button sends the text to the user-info endpoint. SignUpdateCallback reads sign
 * and loadingDialog from this fragment, and on success it updates the profile and closes the
 * screen.
 */
package com.alrenor.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfileData;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.view.ExtendEditText;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

public class SignEditFragment extends BaseFragment implements ToolBar.ActionListener {
	private ToolBar toolBar;
	private ExtendEditText signEdit;
	LoadingView loadingDialog;
	/**
	 * Text of the last save request, kept so the callback writes exactly what was sent even if the
	 * field changes in the meantime.
	 */
	String sign = "";

	@Override
	public Class getActivityClass() {
		return MainActivity.class;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_sign, container, false);

		toolBar = (ToolBar) view.findViewById(R.id.header_bar);
		toolBar.setRightButtonImageRes(R.drawable.user_btn_save);
		toolBar.setTitle(R.string.user_title_sign);
		toolBar.setRightText(R.string.user_save);
		toolBar.setRightTextVisible(true);
		toolBar.setActionListener(this);

		signEdit = (ExtendEditText) view.findViewById(R.id.account_et_sign);
		String str = AccountManager.getInstance().getUserProfile().getSign();
		signEdit.setText(str);
		loadingDialog = new LoadingView(getContext());

		return view;
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
		String str = signEdit.getText().toString();
		updateSign(str);
	}

	private void updateSign(String str) {
		// The dialog shown here is hidden by SignUpdateCallback on both success and failure.
		loadingDialog.show();
		UserProfileData data = new UserProfileData();
		data.setSign(str);
		// sign is stored before the post so it is ready when the callback runs; type 2 is sent
		// with the request.
		this.sign = str;
		data.setType(2);
		HttpClient.getInstance().postObject(ApiEndpoint.UPDATE_USER_INFO.getUrl(), data, AvatarUploadResponse.class, new SignUpdateCallback(this));

	}
}
