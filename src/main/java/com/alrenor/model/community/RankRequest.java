/*
 * Paged request for a ranking that chooses the rank type and anime type by number; every field is
 * 0 until set.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class RankRequest {

    /**
     * 榜单类型
     */
    @SerializedName("rankType")
    public int rankType;

    /**
     * 动漫类型
     */
    @SerializedName("animeType")
    public int animeType;

    /**
     * 分页编号
     */
    @SerializedName("pageNum")
    public int pageNum;

    /**
     * 分页大小
     */
    @SerializedName("pageSize")
    public int pageSize;

}
