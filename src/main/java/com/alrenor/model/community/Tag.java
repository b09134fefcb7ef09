/*
 * Holds a tag's id, name and image URL, set through the one constructor, and prints them in a
 * Tag{...} form.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 标签
 */
public class Tag {

    /**
     * 标签ID
     */
    @SerializedName("id")
    public int id;

    /**
     * 标签名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 标签图片地址
     */
    @SerializedName("imageUrl")
    public String imageUrl;

    public Tag(int id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Example: new Tag(3, "x", null) prints Tag{id=3, name=x, imageUrl=null}.
        return "Tag{" +
                "id=" + id +
                ", name=" + name +
                ", imageUrl=" + imageUrl +
                '}';
    }
}
