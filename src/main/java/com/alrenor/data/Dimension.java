/*
 * Immutable pair of int width and height values, fixed at construction.
 */
package com.alrenor.data;

/**
 * 尺寸描述。
 */
public class Dimension {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
