/*
 * Wraps the JSON list of feed items, starting as an empty list.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedListData {

    @SerializedName("list")
    public List<FeedItem> feeds = new ArrayList<>();

}
