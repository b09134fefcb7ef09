/*
 * Gson model for one page entry. @SerializedName maps each JSON key onto the field below it. When
 * a key is absent, Gson leaves the initial value, which is 0 or an empty string. pageId and
 * voiceUrl have getters only, while imageUrl, pageNum, chapterNum and chapterPageCount can be
 * changed after parsing.
 */
package com.alrenor.model;

import com.google.gson.annotations.SerializedName;

/**
 * 目录中每页内容对象
 */
public class PageInfo {
    @SerializedName("id")
    private int pageId = 0; //id

    @SerializedName("imageUrl")
    private String imageUrl = "";

    @SerializedName("voiceUrl")
    private String voiceUrl = "";

    @SerializedName("pageNum")
    private int pageNum = 0;

    @SerializedName("chapterNum")
    private int chapterNum = 0;

    /**
     * Only stored and exposed here, and not included in toString.
     */
    @SerializedName("chapterPageCount")
    private int chapterPageCount = 0;


    public int getPageId() {
        return pageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }


    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }


    public int getChapterPageCount() {
        return chapterPageCount;
    }

    public void setChapterPageCount(int chapterPageCount) {
        this.chapterPageCount = chapterPageCount;
    }

    @Override
    public String toString() {
        // Puts each value on its own line, for example "PageInfo
        // id:5\nImageUrl:...\n...chapterNum:2". chapterPageCount is left out.
        String description =
            "PageInfo id:" + pageId
                + "\n" + "ImageUrl:" + imageUrl
                + "\n" + "VoiceUrl:" + voiceUrl
                + "\n" + "PageNum:" + pageNum
                + "\n" + "chapterNum:" + chapterNum;
        return description;
    }
}
