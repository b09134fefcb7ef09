/*
 * Names each account service call and builds its full URL on demand. getUrl reads the host
 * preference on every call, so a changed host applies from the next getUrl call, and it falls back
 * to a built-in default host when none is stored.
 */
package com.alrenor.account.request;

import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.settings.AppKeys;

/**
 * Account API endpoint constants
 */
public enum AccountEndpoint {
    ACCOUNT_LOGIN_BY_UC("account/client/account.loginByPassword"),
    ACCOUNT_CONFIG("account/client/config.systemConfig"),
    ACCOUNT_SMS_CODE_FOR_LOGIN("account/client/account.sendSmsCodeForLogin?ver=2"),
    ACCOUNT_LOGIN_WITH_SMS_CODE("account/client/account.loginWithSmsCode"),
    ACCOUNT_GET_CAPTCHA("account/client/auth.getAegisCaptcha"),
    ACCOUNT_LOGIN_WITH_SERVICE_TICKET("account/client/account.loginWithServiceTicket"),
    ACCOUNT_LOGIN_WITH_THIRD_PARTY_TOKEN("account/client/account.loginWithThirdPartyToken");

    private final String path;

    AccountEndpoint(String path) {
        this.path = path;
    }

    public String getUrl() {
        // The host is the base URL (ending with '/') stored under AppKeys.accountHostKey, when set.
        String host = PreferenceHelper.getStringOrDefault(AlreNorApplication.getInstance2(),
                AppKeys.accountHostKey, "https://account.client.example/");
        // Plain concatenation keeps any query in the path, so ACCOUNT_SMS_CODE_FOR_LOGIN still
        // ends with ver=2 after the host.
        return host + path;
    }
}
