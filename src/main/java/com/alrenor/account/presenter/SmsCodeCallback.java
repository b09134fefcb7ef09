/*
 * Receives SmsCodePresenter results: the reply when a code is sent, a verification request, or
 * handlers for specific server error codes.
 */
package com.alrenor.account.presenter;

import com.alrenor.account.model.CarrierSmsRequest;

/**
 * Callback for sending sms code
 */
public interface SmsCodeCallback extends ErrorCallback {

    void onLoginNeedVerify(CarrierSmsRequest request);

    void onSmsCodeSent(CarrierSmsRequest request);

    void onCode20();

    void onCode30();

    void onCode103();

    void onCode117();

    void onCode191();
}
