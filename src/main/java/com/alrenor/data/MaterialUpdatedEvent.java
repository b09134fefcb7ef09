/*
 * Immutable event carrying one material id with its new like and comment counts, all set once in
 * the constructor.
 */
package com.alrenor.data;

/**
 * The like and comment counts of one material changed; the lists showing it take the new counts.
 */
public class MaterialUpdatedEvent {
    public final int materialId;
    public final int likeCount;
    public final int commentCount;

    public MaterialUpdatedEvent(int materialId, int likeCount, int commentCount) {
        this.materialId = materialId;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
