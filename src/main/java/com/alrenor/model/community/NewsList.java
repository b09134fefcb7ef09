/*
 * Gson wrapper that reads the JSON key "list" into NewsItem entries, starting from an empty list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class NewsList {

    @SerializedName("list")
    public List<NewsItem> items = new ArrayList<>();
}
