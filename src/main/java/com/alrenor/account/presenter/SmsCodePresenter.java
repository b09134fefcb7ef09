/*
 * Asks the account service to send a login SMS code to a mobile number, together with a captcha id
 * and code, and reports the result to a SmsCodeCallback. sendSmsCode posts a LoginRequest through
 * the secondary HttpClient. A non-null CarrierSmsRequest reply goes to onSmsCodeSent; an empty
 * reply or an error goes through onFailure, which maps the server code to one view method. setView
 * must be called before a result arrives, since both handlers dereference view.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginRequest;
import com.alrenor.account.request.AccountEndpoint;
import com.alrenor.account.request.ApiException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Send sms code for login
 */
public class SmsCodePresenter implements ResponseCallback<CarrierSmsRequest> {

    private SmsCodeCallback view;

    public void setView(SmsCodeCallback view) {
        this.view = view;
    }

    /**
     * Only the mobile and captcha fields are set on the LoginRequest; its name and password are
     * not set here.
     */
    public void sendSmsCode(String mobile, String captchaCode, String captchaId) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMobile(mobile);
        loginRequest.setCaptchaCode(captchaCode);
        loginRequest.setCaptchaId(captchaId);
        HttpClient.getSecondary().<CarrierSmsRequest>postObject(
                AccountEndpoint.ACCOUNT_SMS_CODE_FOR_LOGIN.getUrl(),
                loginRequest, CarrierSmsRequest.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // Code 0 covers non-ApiException errors and the null passed for an empty reply; it reaches
        // the default branch and onGenericError.
        int code = 0;
        CarrierSmsRequest request = null;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            code = apiException.getCode();
            String data = apiException.getData();
            if (data != null) {
                try {
                    // Parse failures are logged and leave request null, so the switch still runs
                    // and the view is still notified.
                    request = new Gson().fromJson(data, CarrierSmsRequest.class);
                } catch (JsonParseException ex) {
                    Logger.error(ex);
                }
            }
        }
        // Codes 12 and 13 pass the request parsed from the error data, null when none came or it is
        // not a JSON object; 10 is retryable, 177 rate-limited.
        switch (code) {
            case 10:
                view.onRetryableError();
                break;
            case 12:
            case 13:
                view.onLoginNeedVerify(request);
                break;
            case 20:
                view.onCode20();
                break;
            case 30:
                view.onCode30();
                break;
            case 99:
                view.onGenericError();
                break;
            case 103:
                view.onCode103();
                break;
            case 177:
                view.onRateLimited();
                break;
            case 117:
                view.onCode117();
                break;
            case 191:
                view.onCode191();
                break;
            default:
                view.onGenericError();
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response, CarrierSmsRequest request) {
        // The reply object is both logged and handed to the view; the same CarrierSmsRequest type
        // also carries the verification data for codes 12 and 13.
        if (request != null) {
            Logger.error(request.toString());
            view.onSmsCodeSent(request);
        } else {
            onFailure(call, null);
        }
    }
}
