/*
 * Wraps one int code that is fixed once by the constructor.
 */
package com.alrenor.data;

public class Code {
    public final int code;

    public Code(int code) {
        this.code = code;
    }
}
