/*
 * Holds the id and picture text; toString prints only the id, so logging the object never dumps
 * the Base64 picture.
 */
package com.alrenor.account.model;

/**
 * A new captcha: its id and the Base64 text of its picture.
 */
public class CaptchaResponse {

    private String captchaId;
    private String captchaImage;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    @Override
    public String toString() {
        return "CaptchaResponse{captchaId='" + captchaId + "'}";
    }
}
