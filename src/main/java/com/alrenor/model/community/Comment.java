/*
 * Carries a comment to post or reply to: sponsor id and type, comment id, type, message, and root
 * and parent ids for threading. Several constructors fill the same fields, with shorter ones
 * delegating to longer ones and supplying defaults.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class Comment {

    // 发表者ID
    @SerializedName("sponsorId")
    public long sponsorId;

    // 发表者的类型
    @SerializedName("sponsorType")
    public int sponsorType;

    // 评论ID
    @SerializedName("id")
    public int commentId;

    // 评论类型
    @SerializedName("type")
    public int type;

    // 评论内容
    @SerializedName("message")
    public String message;

    // 主楼评论ID
    @SerializedName("rootId")
    public int rootId;

    // 被回复的评论ID
    @SerializedName("parentId")
    public int parentId;

    /**
     * Has no SerializedName, so Gson maps it by its field name; among the constructors only the
     * last one sets it.
     */
    public String extraText;

    public Comment(
            long sponsorId,
            int sponsorType,
            int commentId,
            int type,
            String message,
            int rootId,
            int parentId) {
        this.sponsorId = sponsorId;
        this.sponsorType = sponsorType;
        this.commentId = commentId;
        this.type = type;
        this.message = message;
        this.rootId = rootId;
        this.parentId = parentId;
    }

    public Comment(
            int commentId,
            int type,
            String message,
            int rootId,
            int parentId) {
        // Delegates with sponsor id 0 and IdType.Ucid, which the IdType overload stores as ordinal
        // 0.
        this(0L, IdType.Ucid, commentId, type, message, rootId, parentId);
    }

    public Comment(int commentId, int type, String message) {
        // Example: new Comment(5, 1, "hi") gives rootId 0 and parentId 0 and, through the chain,
        // sponsor id 0 with sponsor type 0.
        this(commentId, type, message, 0, 0);
    }

    public Comment(
            long sponsorId,
            IdType idType,
            int commentId,
            int type,
            String message,
            int rootId,
            int parentId) {
        this.sponsorId = sponsorId;
        // Stores the enum's ordinal, so Ucid is 0 and RoleId is 1; reordering IdType would change
        // the stored values.
        this.sponsorType = idType.ordinal();
        this.commentId = commentId;
        this.type = type;
        this.message = message;
        this.rootId = rootId;
        this.parentId = parentId;
    }

    /**
     * The argument order puts parentId before rootId; sponsorId, sponsorType and type keep their
     * default zero.
     */
    public Comment(int commentId, String message, int parentId, int rootId, String extraText) {
        this.commentId = commentId;
        this.message = message;
        this.parentId = parentId;
        this.rootId = rootId;
        this.extraText = extraText;
    }

}
