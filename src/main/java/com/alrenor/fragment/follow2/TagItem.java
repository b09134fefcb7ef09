/*
 * Gson model for one tag entry listed by TagListResult.
 */
package com.alrenor.fragment.follow2;

import com.google.gson.annotations.SerializedName;

public class TagItem {
    @SerializedName("projectId")
    public int projectId;

    @SerializedName("type")
    public int type;
    //封面图地址
    @SerializedName("coverImageUrl")
    public String coverImageUrl;
    @SerializedName("name")
    public String name;
    //是否需要红点
    @SerializedName("needRed")
    public Boolean needRed;
    /**
     * Defaults to 0 when absent, whereas needRed above stays null.
     */
    @SerializedName("needRedCount")
    public int needRedCount = 0;
}
