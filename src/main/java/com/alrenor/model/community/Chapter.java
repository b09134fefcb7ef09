/*
 * Holds one chapter's metadata as read from JSON: id, cover, title, audit code, contributor,
 * chapter number, source, view count, publish time and owning anime id.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * Chapter
 * 章节信息
 */
public class Chapter {

    @SerializedName("id")
    public int chapterId;

    @SerializedName("coverImageUrl")
    public String coverImageUrl;

    @SerializedName("title")
    public String title;

    /**
     * Kept as a raw int with no enum mapping here, unlike CharacterInfo.getAuditState.
     */
    @SerializedName("auditStatus")
    public int auditStatus;

    @SerializedName("contributorName")
    public String contributorName;

    @SerializedName("contributorAvatarUrl")
    public String contributorAvatarUrl;

    @SerializedName("chapterNum")
    public int chapterNum;

    @SerializedName("source")
    public String source;

    @SerializedName("views")
    public int views;

    @SerializedName("publishTime")
    public String publishTime;

    @SerializedName("animeId")
    public int animeId;

    /**
     * Images come as one string, not a list, so any splitting is left to the caller.
     */
    @SerializedName("images")
    public String images;

    public Chapter() {}

}
