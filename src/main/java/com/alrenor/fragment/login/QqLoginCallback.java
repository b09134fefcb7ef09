/*
 * Receives the result of QQ authorization started by LoginFragment. On success it shows the
 * fragment's loading view and starts a third-party login with the auth result, which reports back
 * to the fragment. An error shows a failure toast; a cancel does nothing.
 */
package com.alrenor.fragment.login;

import com.leimuliya.app.R;
import com.alrenor.account.presenter.ThirdPartyLoginPresenter;
import com.alrenor.share.AuthCallback;
import com.alrenor.share.platform.AuthResult;

class QqLoginCallback implements AuthCallback {

    final LoginFragment fragment;

    QqLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(AuthResult ar) {
        fragment.loadingDialog.show();
        ThirdPartyLoginPresenter thirdPartyLoginPresenter = new ThirdPartyLoginPresenter(fragment);
        thirdPartyLoginPresenter.loginWithThirdParty(ar);
    }

    @Override
    public void onError() {
        fragment.showToast(R.string.login_account_third_party_auth_fail);
    }

    @Override
    public void onCancel() {

    }
}
