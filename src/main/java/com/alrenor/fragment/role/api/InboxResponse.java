/*
 * Gson model for an inbox payload that holds two arrays, notices and messages. Each element is
 * filled field by field from the JSON keys named in the annotations. Boxed fields such as id,
 * isRead and total stay null when their key is missing, so readers must check them before
 * unboxing.
 */
package com.alrenor.fragment.role.api;

import com.google.gson.annotations.SerializedName;

public class InboxResponse {

    /**
     * Either array is null when its key is absent from the JSON.
     */
    @SerializedName("notices")
    public NoticeItem[] notices;

    @SerializedName("messages")
    public MessageItem[] messages;

    public static class NoticeItem {
        @SerializedName("id")
        public Integer id;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;

        @SerializedName("senderName")
        public String senderName;
        @SerializedName("senderAvatar")
        public String senderAvatar;
        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("isRead")
        public Boolean isRead;
        @SerializedName("total")
        public Integer total;
    }

    public static class MessageItem {
        @SerializedName("id")
        public Integer id;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;

        @SerializedName("opType")
        public Integer opType;
        @SerializedName("opRel")
        public Integer opRel;

        @SerializedName("senderType")
        public Integer senderType;
        /**
         * Unlike the other numeric fields, this one is a primitive, so a missing key leaves it at
         * 0 rather than null.
         */
        @SerializedName("senderId")
        public long senderId;
        @SerializedName("senderName")
        public String senderName;
        @SerializedName("senderAvatar")
        public String senderAvatar;
        @SerializedName("relId")
        public Integer relId;
        @SerializedName("relType")
        public Integer relType;
        @SerializedName("relCoverImage")
        public String relCoverImage;
        @SerializedName("relUri")
        public String relUri;

        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("isRead")
        public Boolean isRead;
        @SerializedName("total")
        public Integer total;
    }
}
