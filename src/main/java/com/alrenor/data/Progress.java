/*
 * Holds a fixed current value and a total that stays mutable.
 */
package com.alrenor.data;

/**
 * 当前进度和总进度。
 */
public class Progress {
    public final int current;
    public int total;

    /**
     * Leaves total at its default 0 until it is assigned directly.
     */
    public Progress(int current) {
        this.current = current;
    }

    public Progress(int current, int total) {
        this.current = current;
        this.total = total;
    }
}
