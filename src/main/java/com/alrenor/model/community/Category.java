/*
 * Gson model of one category, holding its id, name, description and weight. It also holds the ads
 * and the anime entries shown under it, each kept as a list that starts empty.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区类别
 */
public class Category {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * 优先级
     */
    @SerializedName("weight")
    public int weight;

    /**
     * 广告列表
     */
    @SerializedName("adList")
    public List<Ad> adList = new ArrayList<>();

    /**
     * 动漫列表
     */
    @SerializedName("animeList")
    public List<ProjectInfo> animeList = new ArrayList<>();


}
