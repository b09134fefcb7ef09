/*
 * Wraps one int position that is fixed once at construction.
 */
package com.alrenor.data;

/**
 * 位置标记
 */
public class PositionMarker {
    public final int position;

    public PositionMarker(int position) {
        this.position = position;
    }
}
