/*
 * Gson model of one setting tag of a project, with its type codes, images, sort value, create
 * flag, optional recommendation and tags. mtagList starts empty, while recommend stays null when
 * absent.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入动漫设定返回
 */
public class Setting {

    @SerializedName("id")
    public int id; // 设定标签ID

    @SerializedName("name")
    public String name;

    @SerializedName("projectId")
    public int projectId;

    @SerializedName("type")
    public int type;

    @SerializedName("bizType")
    public int bizType;

    @SerializedName("logoImageUrl")
    public String logoImageUrl;

    @SerializedName("defaultImageUrl")
    public String defaultImageUrl;

    @SerializedName("sortValue")
    public int sortValue;

    @SerializedName("createFlag")
    public boolean createFlag;

    @SerializedName("recommend")
    public SettingRecommend recommend;

    @SerializedName("mtagList")
    public List<Tag> mtagList = new ArrayList<>();
}
