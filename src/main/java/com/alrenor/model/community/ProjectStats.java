/*
 * Holds a work's counters for views, ups, favorites, supports and comments, read from JSON, each 0
 * when absent.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class ProjectStats {

    // 阅读
    @SerializedName("views")
    public int views;

    // 点赞
    @SerializedName("ups")
    public int ups;

    // 喜爱
    @SerializedName("favorNum")
    public int favorNum;

    // 支持
    @SerializedName("supports")
    public int supports;

    // 评论
    @SerializedName("comments")
    public int comments;

}
