/*
 * Gson wrapper that reads the JSON key "list" into ProjectMaterial items. getItems hands back the
 * same list object the field holds, and toString prints it.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 设定素材列表
 */
public class MaterialList {

    @SerializedName("list")
    public List<ProjectMaterial> items = new ArrayList<>();

    public List<ProjectMaterial> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "list:" + items;
    }
}
