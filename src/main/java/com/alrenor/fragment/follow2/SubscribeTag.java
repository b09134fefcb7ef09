/*
 * Gson model for one subscription tag, with getters and setters over its public id, image URL,
 * name and red-dot fields.
 */
package com.alrenor.fragment.follow2;

import com.google.gson.annotations.SerializedName;

public class SubscribeTag {

    @SerializedName("id")
    public int id;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("name")
    public String name;

    /**
     * Boxed but preset to false, so a response that omits "needRed" reads as false rather than
     * null.
     */
    @SerializedName("needRed")
    public Boolean needRed = false;


    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getNeedRed() {
        return needRed;
    }

    public void setNeedRed(Boolean needRed) {
        this.needRed = needRed;
    }
}
