/*
 * Carries the captcha id and picture text; toString shows only the id, so the Base64 picture stays
 * out of log lines even when errors are logged.
 */
package com.alrenor.account.model;

/**
 * Reply of the SMS code request, and the data of the errors that ask for a captcha (codes 12, 13).
 */
public class CarrierSmsRequest {

    private String captchaId;
    /** Base64 text of the captcha picture */
    private String captchaImage;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptchaImage() {
        return captchaImage;
    }

    @Override
    public String toString() {
        return "CarrierSmsRequest{captchaId='" + captchaId + "'}";
    }
}
