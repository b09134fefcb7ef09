/*
 * Two URL strings with getters only; nothing here sets them, so a fresh instance returns null for
 * both.
 */
package com.alrenor.account.model;

/**
 * Reply of a profile update; after an avatar upload it holds the new avatar URLs.
 */
public class AvatarUploadResponse {

    private String avatarUrl;
    private String originAvatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getOriginAvatarUrl() {
        return originAvatarUrl;
    }
}
