/*
 * Holds a short form of a work as read from JSON: id, name, description, notice and cover URL, as
 * used in a character's joined projects.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 作品简要信息
 */
public class ProjectSummary {

    @SerializedName("id")
    public int projectId;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("notice")
    public String notice;

    @SerializedName("coverImageUrl")
    public String coverImageUrl;

    public ProjectSummary() { }

}
