package com.alrenor.fragment.follow2;

import com.google.a.a.c;

/**
 * One subscription entry; only pendingCount is kept locally rather than bound to a response field.
 */
public class SubscribeItem {

    @c(a = "id")
    public int id;

    @c(a = "ucid")
    public long ucid;
    @c(a = "uid")
    public long uid;

    @c(a = "relId")
    public int relId;

    @c(a = "relType")
    public int relType;

    @c(a = "animeName")
    public String animeName;

    @c(a = "coverImg")
    public String coverImg;

    @c(a = "updatePeriod")
    public int updatePeriod;

    @c(a = "regularTime")
    public String regularTime;

    @c(a = "totalChapter")
    public int totalChapter;
    @c(a = "latestChapter")
    public int latestChapter;

    // 是否红点
    @c(a = "needRed")
    public boolean needRed;

    // 是否有更新
    @c(a = "isUpdate")
    public boolean isUpdate;

    /**
     * Starts at 0 and changes only through setPendingCount or direct assignment.
     */
    public int pendingCount = 0;

    public  int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
