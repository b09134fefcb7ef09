/*
 * Paging request for the project list. pageNum and pageSize are 0 unless set, while types defaults
 * to "0-1-2" and opType to -2.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 项目列表请求
 */
public class ProjectListRequest {

    @SerializedName("types")
    public String types = "0-1-2";

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("opType")
    public int opType = -2;
}
