/*
 * Carries the phone number and SMS code of a code login; its fields are set through setters and no
 * getters are declared.
 */
package com.alrenor.account.model;

/**
 * Body of the SMS code login.
 */
public class SmsLoginRequest {

    private String mobile;
    private String smsCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
