/*
 * Carries the app's version code, OS type and channel for a version check; the channel field is
 * serialized under the key ch.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class AppVersionParams {

    /**
     * 软件版本号
     */
    @SerializedName("versionCode")
    public int versionCode;

    /**
     * 操作系统类型
     */
    @SerializedName("os")
    public String os;

    /**
     * 渠道号
     */
    @SerializedName("ch")
    public String channel;

    public AppVersionParams() { }

}
