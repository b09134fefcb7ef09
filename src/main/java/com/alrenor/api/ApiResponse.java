/*
 * Gson maps each server reply into this envelope: a state block holding a code and a message, a
 * request id, and a payload left as a raw string for the caller to parse.
 */
package com.alrenor.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    public static final int SUCCESS_CODE = 20000000;
    public static class ResponseStatus {

        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String message;

    }

    @SerializedName("state")
    public ResponseStatus status;

    @SerializedName("id")
    public String requestId;

    @SerializedName("data")
    public String data;
    public boolean isSuccess(){
        return getCode() == SUCCESS_CODE;
    }
    public int getCode() {
        // A reply with no state block reads as code -1 and message null, so isSuccess returns
        // false instead of throwing.
        return status == null ? -1 : status.code;
    }

    public String getMessage() {
        return status == null ? null : status.message;
    }
}
