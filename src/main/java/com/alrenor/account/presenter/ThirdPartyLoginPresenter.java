/*
 * Logs in with a token obtained from a third-party platform and reports the outcome to a
 * ThirdPartyView. loginWithThirdParty remembers the AuthResult and posts its access token and
 * platform name as a parameter map. On a non-null LoginResponse, onResponse stamps that platform's
 * name onto it before calling onLoginSuccess. Errors map codes 10, 99, 103, 158 and 177 to view
 * methods, send everything else to onGenericError, and record a signup failure stat.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.request.AccountEndpoint;
import com.alrenor.account.request.ApiException;
import com.alrenor.share.platform.AuthResult;
import com.alrenor.stat.StatTracker;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Login with third party information
 */
public class ThirdPartyLoginPresenter implements ResponseCallback<LoginResponse> {

    public interface ThirdPartyView extends ErrorCallback {

        void onLoginSuccess(LoginResponse loginResponse);

        void onCode103();

        void onCode158();
    }

    private ThirdPartyView view;

    /**
     * Set by loginWithThirdParty and read in onResponse, so a response must follow a call to that
     * method. A second login started before the first answers overwrites it, and both responses
     * then carry the later platform name.
     */
    private AuthResult authResult;

    /**
     * The view must be non-null; the result handlers call it without a check.
     */
    public ThirdPartyLoginPresenter(ThirdPartyView callback) {
        this.view = callback;
    }

    public void loginWithThirdParty(AuthResult result) {
        authResult = result;
        Map<String, Object> params = new HttpClient.RequestParams()
                .add("token", result.accessToken)
                .add("thirdPartyName", result.platform.platformName)
                .getParams();
        HttpClient.getSecondary().<LoginResponse>postMap(
                AccountEndpoint.ACCOUNT_LOGIN_WITH_THIRD_PARTY_TOKEN.getUrl(),
                params, LoginResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // Stays 0 for non-ApiException errors and for the null passed on an empty response, which
        // gives onGenericError.
        int code = 0;
        CarrierSmsRequest request = null;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            code = apiException.getCode();
            String data = apiException.getData();
            if (data != null) {
                try {
                    request = new Gson().fromJson(data, CarrierSmsRequest.class);
                } catch (JsonParseException ex) {
                    Logger.error(ex);
                }
            }
        }
        switch (code) {
            case 10:
                view.onRetryableError();
                break;
            case 99:
                view.onGenericError();
                break;
            case 103:
                view.onCode103();
                break;
            case 158:
                view.onCode158();
                break;
            case 177:
                view.onRateLimited();
                break;
            default:
                view.onGenericError();
                break;
        }
        // Recorded after every failure branch, including empty responses.
        StatTracker.getInstance().track("signupfail", "lmly_all");
    }

    @Override
    public void onResponse(Call call, Response response, LoginResponse loginResponse) {
        if (loginResponse != null) {
            loginResponse.setThirdPartyLoginTypeName(authResult.platform.platformName);
            view.onLoginSuccess(loginResponse);
        } else {
            onFailure(call, null);
        }
    }
}
