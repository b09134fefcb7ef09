/*
 * Wraps one int index that is fixed once the object is built.
 */
package com.alrenor.data;

public class Index {
    public final int index;

    public Index(int index) {
        this.index = index;
    }
}
