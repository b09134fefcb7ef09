/*
 * Holds one feed list entry as read from JSON and serves as a pull-to-refresh item keyed by feed
 * id and modify time. Object fields start as empty lists or blank sponsor and source objects, so
 * they are non-null unless the JSON sets them to null.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;
import com.alrenor.view.PullToRefreshHandler.Item;

import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Item {

    // 这条动态的ID
    @SerializedName("id")
    public int feedId;

    @SerializedName("ucid")
    public long ownerUcid;

    @SerializedName("content")
    public String content;

    @SerializedName("modifyTime")
    public String modifyTime;

    @SerializedName("publishTime")
    public String publishTime;

    // 底图
    @SerializedName("imageUrls")
    public List<String> imageUrls = new ArrayList<>();

    // 发布者
    @SerializedName("sponsorInfo")
    public CharacterInfo sponsorInfo = new CharacterInfo(0, null, null);

    @SerializedName("isLiked")
    public int liked;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("commentCount")
    public int commentCount;

    /**
     * Starts as a ShowItem built from 0 and an empty string until parsing replaces it.
     */
    @SerializedName("sourceInfo")
    public ShowItem sourceInfo = new ShowItem(0, "");

    @SerializedName("likeList")
    public List<CharacterAvatar> likeList = new ArrayList<>();

    @SerializedName("commentList")
    public List<Comment2> commentList = new ArrayList<>();

    @SerializedName("relType")
    public int relType;

    @SerializedName("relId")
    public int relId;

    public FeedItem() { }

    @Override
    public int getItemId() {
        return feedId;
    }

    @Override
    public String getItemKey() {
        // The modify time, not the publish time, is the item key.
        return modifyTime;
    }

    public String getSponsorName() {
        // Returns null when sponsorInfo was set to null; otherwise the sponsor's name, which is
        // null on the default blank profile.
        return sponsorInfo != null ? sponsorInfo.name : null;
    }

    public String getSponsorAvatar() {
        return sponsorInfo != null ? sponsorInfo.avatarUrl : null;
    }
}
