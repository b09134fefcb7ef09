package com.alrenor.account.request;

public class BaseResponse {

    public static class Status {
        @com.google.a.a.c(a = "code")
        public int code;
        @com.google.a.a.c(a = "msg")
        public String msg;
    }

    public static final int SUCCESS_STATE = 1;

    @com.google.a.a.c(a = "id")
    public String id;
    @com.google.a.a.c(a = "state")
    public Status state;
    @com.google.a.a.c(a = "data")
    public String data;

    /**
     * Success only when the state code is exactly 1.
     */
    public boolean isSuccess() {
        return getStateCode() == SUCCESS_STATE;
    }

    public int getStateCode() {
        // A missing state gives -1, which never equals SUCCESS_STATE, so such a response counts as
        // failed.
        return state == null ? -1 : state.code;
    }

    public String getStateMsg() {
        return state == null ? null : state.msg;
    }
}
