/*
 * Gson model of one advertisement entry: each JSON key maps through @SerializedName onto a public
 * field. toString joins the five fields into one space-separated line for logging.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class Ad {

    /**
     * 广告对象的ID
     */
    @SerializedName("admId")
    public int admId;

    /**
     * 广告跳转链接
     */
    @SerializedName("url")
    public String url;

    /**
     * 广告图片URL
     */
    @SerializedName("imageSrc")
    public String imageSrc;

    /**
     * 广告语
     */
    @SerializedName("adWord")
    public String adWord;

    /**
     * 跳转链接类型
     */
    @SerializedName("urlType")
    public String urlType;

    @Override
    public String toString() {
        return "admId:" + admId + " url:" + url + " imageSrc:" + imageSrc + " adWord:" + adWord + " url\uff34ype:" + urlType;
    }
}
