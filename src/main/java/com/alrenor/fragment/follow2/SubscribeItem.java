/*
 * Gson model for one entry of a subscription list, read from the JSON keys of the same names;
 * SubscribeListResult holds a list of these.
 */
package com.alrenor.fragment.follow2;

import com.google.gson.annotations.SerializedName;

public class SubscribeItem {

    @SerializedName("id")
    public int id;

    @SerializedName("ucid")
    public long ucid;
    @SerializedName("uid")
    public long uid;

    @SerializedName("relId")
    public int relId;

    @SerializedName("relType")
    public int relType;

    @SerializedName("animeName")
    public String animeName;

    @SerializedName("coverImg")
    public String coverImg;

    @SerializedName("updatePeriod")
    public int updatePeriod;

    @SerializedName("regularTime")
    public String regularTime;

    @SerializedName("totalChapter")
    public int totalChapter;
    @SerializedName("latestChapter")
    public int latestChapter;

    // 是否红点
    @SerializedName("needRed")
    public boolean needRed;

    // 是否有更新
    @SerializedName("isUpdate")
    public boolean isUpdate;

    public int pendingCount = 0;

    public  int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
