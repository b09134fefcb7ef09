/*
 * Holds QQ details: separate keys for iOS and Android and a qq value, with plain getters and
 * setters. toString returns the object as JSON under the same keys, built with a new Gson on each
 * call.
 */
package com.alrenor.model.community;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * QQ信息
 */
public class QqInfo {

    /**
     *  IOS的key
     */
    @SerializedName("iosKey")
    private String iosKey;

    /**
     *  Android的key
     */
    @SerializedName("androidKey")
    private String androidKey;

    /**
     *  key
     */
    @SerializedName("qq")
    private String qq;

    public String getIosKey() {
        return iosKey;
    }

    public void setIosKey(String iosKey) {
        this.iosKey = iosKey;
    }

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
