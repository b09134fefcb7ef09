/*
 * Carries a search keyword with page number and page size, serialized under the keys key, pageNum
 * and pageSize.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class SearchParams {

    /**
     * 搜索关键词
     */
    @SerializedName("key")
    public String keyword;

    /**
     * 分页页码
     */
    @SerializedName("pageNum")
    public int pageNum;

    /**
     * 分页条数
     */
    @SerializedName("pageSize")
    public int pageSize;

    public SearchParams() { }

}
