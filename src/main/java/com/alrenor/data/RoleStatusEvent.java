/*
 * Immutable event carrying one role id with its new like count, comment count and liked flag, all
 * fixed at construction.
 */
package com.alrenor.data;

/**
 * The like and comment state of one role changed; the role lists take the new values.
 */
public class RoleStatusEvent {
    public final int roleId;
    public final int likeCount;
    public final int commentCount;
    public final boolean liked;

    public RoleStatusEvent(int roleId, int likeCount, int commentCount, boolean liked) {
        this.roleId = roleId;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.liked = liked;
    }
}
