/*
 * Holds the full view of one feed post as read from JSON, including its sponsor, source, likers
 * and counts. Helpers check whether the logged-in account owns the post, read the default
 * character with empty fallbacks, and convert the integer liked flag to and from a boolean.
 */
package com.alrenor.model.community;

import base.lib.util.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.alrenor.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class FeedDetail {

    // 动态ID
    @SerializedName("id")
    public int feedId;

    @SerializedName("ucid")
    public long ownerUcid;

    @SerializedName("content")
    public String content;

    @SerializedName("publishTime")
    public String publishTime;

    // 底图
    @SerializedName("imageUrls")
    public List<String> imageUrls = new ArrayList<>();

    // 发布者
    @SerializedName("sponsorInfo")
    public CharacterInfo sponsorInfo;

    @SerializedName("sourceInfo")
    public SourceInfo sourceInfo;
    /**
     * Nested type for the sourceInfo object, giving the source's id, name and integer type.
     */
    public static class SourceInfo {

        @SerializedName("id")
        public int sourceId;

        @SerializedName("name")
        public String sourceName;

        @SerializedName("type")
        public int sourceType;

    }

    @SerializedName("likeList")
    public List<CharacterAvatar> likeList;

    @SerializedName("isLiked")
    public int liked;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("commentCount")
    public int commentCount;

    @SerializedName("defaultCharacter")
    public CharacterInfo defaultCharacter;

    public FeedDetail() { }

    public boolean isOwnedByMe() {
        boolean result = false;
        AccountManager am = AccountManager.getInstance();
        // Without a login the result stays false; a logged-in ucid of zero or below never matches
        // either, so a feed with ownerUcid 0 is not owned.
        if (am.isLoggedIn()) {
            long ucid = am.getLoginData().getUcid();
            if (ucid > 0 && ucid == ownerUcid) {
                result = true;
            }
        }

        return result;
    }

    public int getDefaultCharacterId() {
        // Returns 0 when there is no default character.
        return defaultCharacter == null ? 0 : defaultCharacter.profileId;
    }

    public String getDefaultCharacterName() {
        // Returns an empty string both when there is no default character and when its name is
        // null.
        return defaultCharacter == null ? "" : StringUtils.nullToEmpty(defaultCharacter.name);
    }

    public String getDefaultCharacterAvatar() {
        // Only a missing character gives an empty string; a present character's avatar URL is
        // returned as stored, which may be null.
        return defaultCharacter == null ? "" : defaultCharacter.avatarUrl;
    }

    public boolean isLiked() {
        // Only the exact value 1 counts as liked; 0, 2 or a negative value all read as not liked.
        return liked == 1;
    }

    public void setLiked(boolean liked) {
        // Writes 1 or 0 so that isLiked reads the same value back.
        this.liked = liked ? 1 : 0;
    }


}
