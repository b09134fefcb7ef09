package com.alrenor.account.presenter;

import com.alrenor.account.model.CaptchaResponse;

/**
 * Callback to notify the view about captcha loading status
 */
public interface CaptchaView2 extends ErrorCallback {

    /**
     * Called only with a non-null captcha; a null one goes to onFailure.
     */
    void onCaptchaLoaded(CaptchaResponse captcha);
}
