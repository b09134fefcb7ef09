/*
 * Wraps the JSON list of tags, which the constructor starts as an empty list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TagListData {

    /**
     * 标签列表
     */
    @SerializedName("list")
    public List<Tag> tags;

    public TagListData() {
        tags = new ArrayList<>();
    }

}
