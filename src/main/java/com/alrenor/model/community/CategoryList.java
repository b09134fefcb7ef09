/*
 * Gson wrapper that reads the JSON key "list" into Category objects, starting from an empty list.
 * toString prints that list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 动漫分区
 */
public class CategoryList {

    /**
     * 分区信息列表
     */
    @SerializedName("list")
    public List<Category> categories = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + categories;
    }
}
