/*
 * Wraps one int level that is fixed once at construction.
 */
package com.alrenor.data;

public class Level {
    public final int level;

    public Level(int level) {
        this.level = level;
    }
}
