/*
 * Holds one user's profile fields and exposes id, name and avatar through the Profile interface,
 * so community code can show it beside other profiles. The Profile getters and the class's own
 * getters read the same fields: getId matches getUid, getName matches getNickName and getAvatarUrl
 * matches getAvatarUrl2. Follow counts, tags and the followed flag have getters only.
 */
package com.alrenor.account.model;

import com.alrenor.model.community.Profile;
import com.alrenor.model.community.Tag;

import java.util.List;

/**
 * A user's profile: the own one (kept by AccountManager) or another user's.
 */
public class UserProfile implements Profile {

    private long uid;
    /**
     * nickName and sign are public as well as behind getters and setters, so they can also be
     * changed without the setters.
     */
    public String nickName;
    public String sign;
    private String avatarUrl;
    private String originAvatarUrl;
    /** 1 male, 2 female, other: not told */
    private int gender;
    private int followCount;
    private int followerCount;
    /**
     * Stays null until filled; getTags returns this list itself.
     */
    private List<Tag> tags;
    private boolean followed;

    @Override
    public long getId() {
        return uid;
    }

    @Override
    public String getName() {
        return nickName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatarUrl2() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getOriginAvatarUrl() {
        return originAvatarUrl;
    }

    public void setOriginAvatarUrl(String originAvatarUrl) {
        this.originAvatarUrl = originAvatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public boolean isFollowed() {
        return followed;
    }
}
