/*
 * Holds one banner entry's title, content, image URL and link URL as read from JSON, with toString
 * listing all four as labelled pairs.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("linkUrl")
    public String linkUrl;

    public Banner() { }

    @Override
    public String toString() {
        return "title:" + title + " content:" + content + " imageUrl:" + imageUrl + " linkUrl:" + linkUrl;
    }

}
