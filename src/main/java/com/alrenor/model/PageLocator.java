/*
 * Holds animeId, chapterNum, pageNum and pageSize under their JSON keys. The fields are boxed so
 * that pageNum and pageSize can be left null. Gson's default settings omit null fields, so a
 * locator from the two-argument constructor serializes with only animeId and chapterNum.
 */
package com.alrenor.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class PageLocator {

    @SerializedName("animeId")
    private Long animeId;

    @SerializedName("chapterNum")
    private Long chapterNum;

    @SerializedName("pageNum")
    private Integer pageNum;

    @SerializedName("pageSize")
    private Long pageSize;

    public PageLocator(long animeId, Long chapterNum) {
        // Leaves pageNum and pageSize null.
        this(animeId, chapterNum, null, null);
    }

    public PageLocator(long animeId, Long chapterNum, @Nullable Integer pageNum, @Nullable Long pageSize) {
        // The primitive long is boxed into the Long field. chapterNum is stored as given and may
        // be null.
        this.animeId = animeId;
        this.chapterNum = chapterNum;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {

        String description =
            "PageInfo id:" + animeId
                + " " + "ChapterNum:" + chapterNum
                + " " + "PageNum:" + pageNum
                + " " + "PageSize:" + pageSize;
        return description;
    }
}
