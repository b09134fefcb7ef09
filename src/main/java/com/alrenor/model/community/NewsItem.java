/*
 * Gson model of one news entry: its type and content id, the project it belongs to, and the title,
 * image URL and link used to show it.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class NewsItem {

    @SerializedName("type")
    public int type; // 类型

    @SerializedName("id")
    public int id; // 新闻内容ID

    @SerializedName("projectId")
    public int projectId;

    @SerializedName("title")
    public String title;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("link")
    public String link;
}
