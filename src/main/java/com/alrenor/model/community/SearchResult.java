package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResult {

    /**
     * 动漫列表
     */
    @SerializedName("projectList")
    public List<ProjectItem> projects = new ArrayList<>();

    /**
     * 人物列表
     */
    @SerializedName("characterList")
    public List<CharacterInfo> characters = new ArrayList<>();
}
