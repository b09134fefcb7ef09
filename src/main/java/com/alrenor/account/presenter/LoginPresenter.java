/*
 * Sends password or SMS-code login requests and turns each result into one call on a
 * LoginCallback. Both login methods post through the secondary HttpClient with this presenter as
 * callback, so they share one result path. A non-null LoginResponse goes to onLoginSuccess. An
 * empty response or an error goes through onFailure, which maps the server code to a view method
 * and records a signup failure stat.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginRequest;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.model.SmsLoginRequest;
import com.alrenor.account.request.AccountEndpoint;
import com.alrenor.account.request.ApiException;
import com.alrenor.stat.StatTracker;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Supply methods for different kinds of login operations
 */
public class LoginPresenter implements ResponseCallback<LoginResponse> {

    private LoginCallback view;

    /**
     * The callback must be non-null; every result handler calls it without a check.
     */
    public LoginPresenter(LoginCallback callback) {
        this.view = callback;
    }

    public void loginWithSmsCode(String mobile, String smsCode) {
        SmsLoginRequest loginRequest = new SmsLoginRequest();
        loginRequest.setMobile(mobile);
        loginRequest.setSmsCode(smsCode);
        HttpClient.getSecondary().<LoginResponse>postObject(
                AccountEndpoint.ACCOUNT_LOGIN_WITH_SMS_CODE.getUrl(),
                loginRequest, LoginResponse.class, this);
    }

    /**
     * All four values go into one LoginRequest for the password endpoint; nothing here checks them
     * before sending.
     */
    public void loginWithUcPassword(String name, String password, String captchaId, String captchaCode) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setName(name);
        loginRequest.setPassword(password);
        loginRequest.setCaptchaId(captchaId);
        loginRequest.setCaptchaCode(captchaCode);
        HttpClient.getSecondary().<LoginResponse>postObject(
                AccountEndpoint.ACCOUNT_LOGIN_BY_UC.getUrl(),
                loginRequest, LoginResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // Code stays 0 for any non-ApiException error and for the null passed by onResponse, so
        // those cases land in the default branch as onGenericError.
        int code = 0;
        CarrierSmsRequest request = null;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            code = apiException.getCode();
            String data = apiException.getData();
            if (data != null) {
                try {
                    // A fresh Gson parses the error's data text; a parse failure is logged and
                    // leaves request null rather than aborting the error handling.
                    request = new Gson().fromJson(data, CarrierSmsRequest.class);
                } catch (JsonParseException ex) {
                    Logger.error(ex);
                }
            }
        }
        // Codes 12 and 13 ask for verification with the parsed request, which is null when the
        // error carried no data or data that is not a JSON object.
        switch (code) {
            case 10:
                view.onRetryableError();
                break;
            case 12:
            case 13:
                view.onLoginNeedVerify(request);
                break;
            case 30:
                view.onCode30();
                break;
            case 99:
                view.onGenericError();
                break;
            case 101:
                view.onCode101();
                break;
            case 103:
                view.onCode103();
                break;
            case 105:
                view.onCode105();
                break;
            case 136:
                view.onCode136();
                break;
            case 137:
                view.onCode137();
                break;
            case 177:
                view.onRateLimited();
                break;
            default:
                view.onGenericError();
                break;
        }
        // Runs after every branch, including retryable errors and empty responses, so each failed
        // attempt is counted once.
        StatTracker.getInstance().track("signupfail", "lmly_all");
    }

    @Override
    public void onResponse(Call call, Response response, LoginResponse loginResponse) {
        if (loginResponse != null) {
            view.onLoginSuccess(loginResponse);
        } else {
            onFailure(call, null);
        }
    }
}
