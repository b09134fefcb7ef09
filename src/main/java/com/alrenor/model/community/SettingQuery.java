/*
 * Query body for paging through a project's settings. Each constructor fills a different subset of
 * fields and leaves the rest at 0.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 设定查询
 */
public class SettingQuery {

    @SerializedName("projectId")
    public int projectId;

    @SerializedName("settingType")
    public int settingType;

    @SerializedName("settingId")
    public int settingId;

    @SerializedName("sortBy")
    public int sortBy;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

    public SettingQuery() {

    }

    /**
     * Filters by settingType; settingId and sortBy stay 0.
     */
    public SettingQuery(int projectId, int settingType, int pageNum, int pageSize) {
        this.projectId = projectId;
        this.settingType = settingType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Filters by settingId with a sort order; settingType stays 0. The overloads differ only in
     * argument count, four ints against five, so passing arguments in the wrong order still
     * compiles.
     */
    public SettingQuery(int projectId, int settingId, int sortBy, int pageNum, int pageSize) {
        this.projectId = projectId;
        this.settingId = settingId;
        this.sortBy = sortBy;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
