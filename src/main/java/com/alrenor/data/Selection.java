/*
 * Immutable pair of an index and a sub-index; the one-argument constructor delegates to the
 * two-argument one.
 */
package com.alrenor.data;

/**
 * 选区，未指定子项时子项为 -1。
 */
public class Selection {
    public final int index;
    public final int subIndex;

    public Selection(int index) {
        this(index, -1);
    }

    public Selection(int index, int subIndex) {
        this.index = index;
        this.subIndex = subIndex;
    }
}
