/*
 * Extends ProjectSummary with a background image URL and the project's settings, which start as an
 * empty list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 原动漫设定标签列表
 */
public class ProjectSettingList extends ProjectSummary {

    @SerializedName("backImageUrl")
    public String backImageUrl;

    @SerializedName("settings")
    public List<Setting> settings = new ArrayList<>();
}
