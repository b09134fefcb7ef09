/*
 * Carries a server-reported error state: the numeric code, the message and the raw data text.
 * Extending IOException lets DecryptInterceptor throw it from intercept. Presenters check for it
 * to read the code, and any other failure gives them code 0.
 */
package com.alrenor.account.request;

import java.io.IOException;

public class ApiException extends IOException {

    private final int code;
    private final String msg;
    private final String data;

    public ApiException(int code, String msg, String data) {
        super("Response error, code:" + code + " msg:" + msg + " data:" + data);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final String getData() {
        return data;
    }
}
