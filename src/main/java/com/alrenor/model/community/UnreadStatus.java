/*
 * Gson model of the unread message count together with a character avatar image URL.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 未读消息状态
 */
public class UnreadStatus {

    @SerializedName("unreadCount")
    public int unreadCount; // 未读消息数

    @SerializedName("characterAvatarImageUrl")
    public String characterAvatarImageUrl;
}
