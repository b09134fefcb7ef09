package com.alrenor.fragment.follow2;

import com.google.a.a.c;

/**
 * A subscribed tag shown by id, image and name.
 */
public class SubscribeTag {

    @c(a = "id")
    public int id;

    @c(a = "imageUrl")
    public String imageUrl;

    @c(a = "name")
    public String name;

    /**
     * Starts false rather than null, but as a Boolean it can still become null through setNeedRed.
     */
    @c(a = "needRed")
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
