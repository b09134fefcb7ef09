/*
 * Extends MaterialList and overrides getItems to hand back the materials field, so code that pages
 * over any MaterialList sees this pack's entries.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection with its name, cover and materials. getItems() returns the materials, so it pages
 * like any MaterialList.
 */
public class MaterialPack extends MaterialList {

    @SerializedName("name")
    public String name;

    @SerializedName("coverImgUrl")
    public String coverImgUrl;

    @SerializedName("materials")
    public List<ProjectMaterial> materials = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so changes made through it change the pack.
     */
    @Override
    public List<ProjectMaterial> getItems() {
        return materials;
    }
}
