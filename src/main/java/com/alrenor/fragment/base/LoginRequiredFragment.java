/*
 * Wraps a subclass's content view with login handling. createContentView is final: it calls
 * inflateContent, then finds the login and no-login containers, the tips text and the login button
 * in the returned view. updateLoginState shows one container or the other from AccountManager's
 * current state, and it can be called again whenever that state changes. The login button opens
 * the account screen.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;

/**
 * 包含检查登陆状态、显示登陆框按钮
 */
public abstract class LoginRequiredFragment extends LoadingFragment {

    private View loginLayout;
    private View noLoginLayout;
    private TextView tipsText;
    private Button loginButton;

    @android.support.annotation.ColorInt
    private int styleRes = 0;

    @Override
    @Nullable
    public final View createContentView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain fc_login, fc_no_login, fc_login_tips and fc_login_btn,
        // because the lookups are used without null checks.
        View view = inflateContent(inflater, container, savedInstanceState);
        loginLayout = view.findViewById(R.id.fc_login);
        noLoginLayout = view.findViewById(R.id.fc_no_login);
        tipsText = (TextView) view.findViewById(R.id.fc_login_tips);
        // Null or empty tips text is shown as an empty string; getTipsText is called once for the
        // check and again for the value.
        tipsText.setText(TextUtils.isEmpty(getTipsText()) ? "" : getTipsText());
        loginButton = (Button) view.findViewById(R.id.fc_login_btn);
        loginButton.setOnClickListener(this);
        updateLoginState();
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fc_login_btn:
                AccountManager.openAccountFragment();
                break;
            default:
        }
    }

    public void setStyleRes(@android.support.annotation.ColorInt int styleRes) {
        this.styleRes = styleRes;
    }

    public void updateLoginState() {
        boolean isLogin = isLoggedIn();
        loginLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        noLoginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public abstract String getTipsText();

    public abstract View inflateContent(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState);
}
