/*
 * Gson model of a project's full information, extending ProjectSummary with author fields, member
 * counts, guide overlay images and text, and the join record. It also holds lists of news, show
 * items, settings, announcements and characters. Every list starts empty, so a response that omits
 * a key still yields an empty list rather than null.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目全部信息
 */
public class ProjectFull extends ProjectSummary {

    @SerializedName("authorUcid")
    public long authorUcid;

    @SerializedName("authorName")
    public String authorName;

    @SerializedName("maxNumber")
    public int maxNumber;

    @SerializedName("joinedNumber")
    public int joinedNumber;

    @SerializedName("backImageUrl")
    public String backImageUrl;

    @SerializedName("guideImageUrl")
    public String guideImageUrl;

    @SerializedName("guideText")
    public String guideText;

    /**
     * Reuses ProjectDetail.JoinedInfo, so a missing or unknown audit code still reads as Auditing
     * through getAuditStatus.
     */
    @SerializedName("joinedInfo")
    public ProjectDetail.JoinedInfo joinedInfo; // 参与信息

    /**
     * 新闻推荐列表
     */
    @SerializedName("news")
    public List<NewsItem> news = new ArrayList<>();

    /**
     * 动漫展示列表
     */
    @SerializedName("showItems")
    public List<ShowItem> showItems = new ArrayList<>();

    /**
     * 动漫设定列表
     */
    @SerializedName("settings")
    public List<Setting> settings = new ArrayList<>();

    /**
     * 展示设定列表
     */
    @SerializedName("showSettings")
    public List<Setting> showSettings = new ArrayList<>();

    /**
     * 公告列表
     */
    @SerializedName("announces")
    public List<ProjectMaterial> announces = new ArrayList<>();

    @SerializedName("characters")
    public List<CharacterInfo> characters = new ArrayList<>();
}
