/*
 * Holds an app update notice read from JSON through Gson's SerializedName keys: the new version,
 * its description, a download link, the upload time and a forced-upgrade flag.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * The version code arrives here as text, unlike the int that AppVersionParams sends.
 */
public class AppUpdateInfo {

    /**
     * 软件新版本号
     */
    @SerializedName("versionCode")
    public String versionCode;

    /**
     * 版本信息描述
     */
    @SerializedName("description")
    public String description;

    /**
     * 下载链接
     */
    @SerializedName("downloadUrl")
    public String downloadUrl;

    /**
     * 是否强制更新
     */
    @SerializedName("forceUpgrade")
    public int forceUpgrade;

    /**
     * 上传时间
     */
    @SerializedName("uploadTime")
    public String uploadTime;

    public AppUpdateInfo() { }

}
