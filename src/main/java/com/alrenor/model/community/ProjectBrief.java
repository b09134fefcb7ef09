package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids are boxed, so they stay null when the response omits them, which keeps absence distinct
 * from 0.
 */
public class ProjectBrief {

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    @SerializedName(value = "idescriptiond", alternate = {"description"})
    public String description;

    @SerializedName("content")
    public String content;

    @SerializedName("imgUrl")
    public String imageUrl;

    @SerializedName("startTime")
    public String startTime;

    @SerializedName("endTime")
    public String endTime;

    /**
     * projectId and settingId are boxed as well; unbox them only after a null check.
     */
    @SerializedName("projectId")
    public Integer projectId;

    @SerializedName("settingId")
    public Integer settingId;

    @SerializedName("settingName")
    public String settingName;

    /**
     * 0 not started, 1 open, anything else ended. Sent with the topic detail.
     */
    @SerializedName("openStatus")
    public int openStatus;

    /**
     * The first page of the topic's materials; sent with the topic detail.
     */
    @SerializedName("materials")
    public List<ProjectMaterial> materials = new ArrayList<>();
}
