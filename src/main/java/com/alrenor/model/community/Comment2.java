/*
 * Gson maps the listed fields from the server reply, while content is client-side state reached
 * only through its getter and setter.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * A comment as the server lists it (the form sent is Comment). uid is the commenter's user or
 * role id; a reply names the comment it answers through parentId and parentNickName.
 */
public class Comment2 {

    @SerializedName("id")
    public int id;

    /**
     * rootId and parentId are primitive ints, so a value the server leaves out arrives as 0.
     */
    @SerializedName("rootId")
    public int rootId;

    @SerializedName("parentId")
    public int parentId;

    @SerializedName("uid")
    public long uid;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("avatarUrl")
    public String avatarUrl;

    @SerializedName("message")
    public String message;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("parentNickName")
    public String parentNickName;

    /**
     * The reply prefix shown in the input while answering this comment; kept on the client only.
     */
    private transient String content;

    /**
     * Gson builds the object through this constructor, and content stays null until setContent is
     * called.
     */
    public Comment2() {
    }

    /**
     * The field is transient, so Gson neither reads nor writes it; this returns only what
     * setContent stored on this instance, else null.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
