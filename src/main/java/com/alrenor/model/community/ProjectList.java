/*
 * Gson wrapper that reads the JSON key "list" into ProjectItem entries, starting empty; toString
 * prints the list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表
 */
public class ProjectList {

    @SerializedName("list")
    public List<ProjectItem> items = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + items;
    }
}
