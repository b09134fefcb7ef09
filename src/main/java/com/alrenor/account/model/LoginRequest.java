/*
 * A write-only holder: each setter replaces one field, there are no getters, and anything never
 * set stays null. The same class serves both the password login and the SMS code request, which
 * fill different fields.
 */
package com.alrenor.account.model;

/**
 * Body of the password login and of the SMS code request; fields left null are not sent.
 */
public class LoginRequest {

    private String name;
    private String password;
    private String mobile;
    private String captchaId;
    private String captchaCode;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }
}
