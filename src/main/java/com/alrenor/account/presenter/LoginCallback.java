/*
 * Receives what LoginPresenter produces: a successful login, a verification request, one method
 * for each server error code it handles separately, and the inherited generic error handlers.
 */
package com.alrenor.account.presenter;

import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginResponse;

/**
 * Callback to notify the view
 */
public interface LoginCallback extends ErrorCallback {

    void onLoginSuccess(LoginResponse loginResponse);

    void onLoginNeedVerify(CarrierSmsRequest request);

    void onCode136();

    void onCode137();

    void onCode30();

    void onCode103();

    void onCode101();

    void onCode105();
}
