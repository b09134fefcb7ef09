/*
 * Holds the full details of one work as read from JSON: identity, audit and publish codes,
 * description, cover, chapters, tags, stats, authors and update schedule. toString writes most
 * fields as labelled pairs, and getAuthorNames joins the author names into one slash-separated
 * string.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Most counters are ints that read as 0 when absent, but stars is a Double and stays null without
 * a rating; status and statusInt carry the update state as text and as a number, and stats reads
 * from the key statis.
 */
public class ProjectInfo {

    // 作品ID
    @SerializedName("id")
    public int projectId;

    // 名称
    @SerializedName("name")
    public String name;

    // 类型
    @SerializedName("type")
    public int type;

    // 审核状态
    @SerializedName("auditStatus")
    public int auditStatus;

    // 发布类型
    @SerializedName("publishType")
    public int publishType;

    // 作品描述
    @SerializedName("description")
    public String description;

    // 点评内容
    @SerializedName("review")
    public String review;

    // 封面图
    @SerializedName("coverImageUrl")
    public String coverImageUrl;

    // 所属地区
    @SerializedName("region")
    public String region;

    //篇幅类型
    @SerializedName("lengthType")
    public String lengthType;

    // 是否允许直接阅读
    @SerializedName("directRead")
    public int directRead;

    // 源自哪里
    @SerializedName("source")
    public String source;

    // 评分
    @SerializedName("stars")
    public Double stars;

    //chapters
    @SerializedName("chapters")
    public List<Chapter> chapters;

    // 更新状态
    @SerializedName("status")
    public String status;

    // 更新状态
    @SerializedName("statusInt")
    public int statusInt;

    // 发布时间
    @SerializedName("publishTime")
    public String publishTime;

    // 修改时间
    @SerializedName("modifyTime")
    public String modifyTime;

    // 总章数
    @SerializedName("chapterCount")
    public int chapterCount;

    // 作品标签
    @SerializedName("tags")
    public List<Tag> tags;

    // 统计信息
    @SerializedName("statis")
    public ProjectStats stats;

    //作者列表
    @SerializedName("authors")
    public List<Author> authors;

    // 定期更新时间
    @SerializedName("regularTime")
    public String regularTime;

    // 作品推荐标签
    @SerializedName("recommendTag")
    public String recommendTag;

    // 定期更新周期
    @SerializedName("updatePeriod")
    public int updatePeriod;

    public ProjectInfo() { }

    @Override
    public String toString() {
        // Labels use the JSON key names; chapters, stats and modifyTime are left out, and tags and
        // authors print through their own toString methods, or as null when absent.
        return "id:" + projectId + " name:" + name + " type:" + type
                + " auditStatus:" + auditStatus + " publishType:" + publishType
                + " description:" + description + " review:" + review + " description:" + description
                + " coverImageUrl:" + coverImageUrl + " region:" + region
                + " lengthType:" + lengthType + " directRead:" + directRead
                + " source:" + source + " stars:" + stars + " status:" + status + " statusInt:" + statusInt
                + " publishTime:" + publishTime + " chapterCount:" + chapterCount
                + " tags:" + tags + " authors:" + authors + " regularTime:" + regularTime
                + " recommendTag:" + recommendTag + " updatePeriod:" + updatePeriod;
    }

    public String getAuthorNames() {
        String names = "";
        // A null or empty authors list yields the empty string.
        if (authors != null && !authors.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Author author : authors) {
                // The slash goes only before the second and later names, so no separator leads or
                // trails.
                if (sb.length() > 0) {
                    sb.append("/");
                }
                // Example: authors named A, B and C give A/B/C; a null name is appended as the
                // text null.
                sb.append(author.name);
            }
            names = sb.toString();
        }
        return names;
    }



}
