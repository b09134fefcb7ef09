/*
 * Immutable start and end indices, stored exactly as given without checking their order.
 */
package com.alrenor.data;

/**
 * 范围
 */
public class Span {
    public final int startIndex;
    public final int endIndex;

    public Span(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
