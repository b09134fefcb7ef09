/*
 * Requests a captcha from the account service and reports the outcome to a CaptchaView2.
 * loadCaptcha posts a PlaceholderAccount through the secondary HttpClient with this presenter as
 * callback, so the result comes back through onResponse or onFailure. setView must be called
 * before any result arrives, because both handlers dereference view without a check.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.account.model.CaptchaResponse;
import com.alrenor.account.model.PlaceholderAccount;
import com.alrenor.account.request.AccountEndpoint;
import com.alrenor.account.request.ApiException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Load captcha and notify view
 */
public class CaptchaPresenter implements ResponseCallback<CaptchaResponse> {

    private CaptchaView2 view;

    public void setView(CaptchaView2 view) {
        this.view = view;
    }

    public void loadCaptcha() {
        PlaceholderAccount account = new PlaceholderAccount();
        HttpClient.getSecondary().<CaptchaResponse>postObject(AccountEndpoint.ACCOUNT_GET_CAPTCHA.getUrl(),
                account, CaptchaResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        int code = 0;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
        }
        // An error that is not an ApiException, including the null passed for an empty response,
        // keeps code 0 and reaches the default branch, so the view gets onGenericError; only 10
        // and 177 get their own handlers.
        switch (code) {
            case 10:
                view.onRetryableError();
                break;
            case 99:
                view.onGenericError();
                break;
            case 177:
                view.onRateLimited();
                break;
            default:
                view.onGenericError();
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response, CaptchaResponse captcha) {
        if (captcha != null) {
            Logger.error(captcha.toString());
            view.onCaptchaLoaded(captcha);
        } else {
            onFailure(call, null);
        }
    }
}
