/*
 * Carries a feed id together with its new likers, like count and liked value; only feedId is
 * final, so the other three fields can still be changed after construction.
 */
package com.alrenor.data;

import com.alrenor.model.community.CharacterAvatar;

import java.util.List;

/**
 * The likes of one feed changed on its detail page: the feed list takes the new likers, count and
 * liked flag.
 */
public class CommentUpdatedEvent {
    public final int feedId;
    public List<CharacterAvatar> likeList;
    public int likeCount;
    public int liked;

    public CommentUpdatedEvent(int feedId, List<CharacterAvatar> likeList, int likeCount, int liked) {
        this.feedId = feedId;
        this.likeList = likeList;
        this.likeCount = likeCount;
        this.liked = liked;
    }
}
