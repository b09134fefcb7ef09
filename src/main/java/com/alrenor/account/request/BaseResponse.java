/*
 * Maps the envelope of a decrypted account response: an id, a state with code and message, and the
 * data part as JSON text. A missing state yields code -1 and a null message, so isSuccess holds
 * only for state code 1.
 */
package com.alrenor.account.request;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    public static class Status {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
    }

    public static final int SUCCESS_STATE = 1;

    @SerializedName("id")
    public String id;
    @SerializedName("state")
    public Status state;
    @SerializedName("data")
    public String data;

    public boolean isSuccess() {
        return getStateCode() == SUCCESS_STATE;
    }

    public int getStateCode() {
        return state == null ? -1 : state.code;
    }

    public String getStateMsg() {
        return state == null ? null : state.msg;
    }
}
