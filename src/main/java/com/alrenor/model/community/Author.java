/*
 * Describes an author as read from JSON, with audit status, work count and fan count, and toString
 * joins every field into one labelled line.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class Author {

    // 作者ID
    @SerializedName("id")
    public Integer authorId;

    // 名称
    @SerializedName("name")
    public String name;

    // 头像
    @SerializedName("avatarUrl")
    public String avatarUrl;

    // 审核状态
    @SerializedName("auditStatus")
    public int auditStatus;

    // 代表作数量
    @SerializedName("anime")
    public int animeCount;

    // 粉丝数量
    @SerializedName("fans")
    public int fanCount;

    public Author() { }

    @Override
    public String toString() {
        // Labels follow the JSON keys, so anime and fans stand for animeCount and fanCount; a null
        // authorId prints as null.
        return "id:" + authorId + " name:" + name + " avatarUrl:" + avatarUrl
                + " auditStatus:" + auditStatus + " anime:" + animeCount + " fans:" + fanCount;
    }
}
