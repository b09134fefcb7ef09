/*
 * Gson model of a guide overlay: an id and name, a background image URL, a guide image URL and the
 * guide text as an array of strings.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 引导浮层信息
 */
public class GuideInfo {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("backImageUrl")
    public String backImageUrl;

    @SerializedName("guideImageUrl")
    public String guideImageUrl;

    @SerializedName("guideText")
    public String[] guideText;
}
