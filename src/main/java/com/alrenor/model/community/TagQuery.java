/*
 * Carries a tag-category query with a sort rule and paging, all four values set through the
 * constructor and serialized as mtagId, sortBy, pageNum and pageSize.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class TagQuery {

    /**
     * 分类ID
     */
    @SerializedName("mtagId")
    public int mtagId;

    /**
     * 排序规则
     */
    @SerializedName("sortBy")
    public int sortBy;

    /**
     * 分页页码
     */
    @SerializedName("pageNum")
    public int pageNum;

    /**
     * 分页大小
     */
    @SerializedName("pageSize")
    public int pageSize;

    public TagQuery(int mtagId, int sortBy, int pageNum, int pageSize) {
        this.mtagId = mtagId;
        this.sortBy = sortBy;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

}
