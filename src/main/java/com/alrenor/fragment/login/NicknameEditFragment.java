/*
 * Edits the user's nickname. The field is prefilled from AccountManager's profile, and the
 * toolbar's right button saves it. An empty name only brings a toast. Otherwise saveNickname shows
 * the loading view, stores the name in the nickname field and posts a UserProfileData marked with
 * type 1 to the user-info update endpoint. The reply goes to NickNameCallback, which is given this
 * fragment.
 */
package com.alrenor.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class NicknameEditFragment extends BaseFragment implements ToolBar.ActionListener{

    private ToolBar toolBar;
    private ExtendEditText nickEdit;
    LoadingView loadingDialog;
    /**
     * Starts empty and holds the name most recently passed to saveNickname.
     */
    String nickname = "";

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_nickname, container, false);
        toolBar = (ToolBar) view.findViewById(R.id.header_bar);
        toolBar.setRightButtonImageRes(R.drawable.user_btn_save);
        toolBar.setTitle(R.string.user_title_nick_name);
        toolBar.setRightText(R.string.user_save);
        toolBar.setRightTextVisible(true);
        toolBar.setActionListener(this);
        
        nickEdit = (ExtendEditText) view.findViewById(R.id.account_et_nick_name);
        String avatar = AccountManager.getInstance().getUserProfile().getNickName();
        // Prefills the nickname cached in AccountManager's profile.
        nickEdit.setText(avatar);
        loadingDialog = new LoadingView(getContext());
        return view;
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        String name = nickEdit.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a name made only of spaces is
        // still sent.
        if (TextUtils.isEmpty(name))
            Toast.makeText(getContext(), R.string.enter_nick_name, Toast.LENGTH_SHORT).show();
        else saveNickname(name);
    }
    private void saveNickname(String nickname){
        loadingDialog.show();
        UserProfileData userProfileData = new UserProfileData();
        userProfileData.setNickName(nickname);
        this.nickname = nickname;
        userProfileData.setType(1);
        HttpClient.getInstance().postObject(ApiEndpoint.UPDATE_USER_INFO.getUrl(), userProfileData, AvatarUploadResponse.class, new NickNameCallback(this));
    }
}
