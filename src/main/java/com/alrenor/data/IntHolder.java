/*
 * Holds one int value, set by the constructor and read through getValue; no setter exists.
 */
package com.alrenor.data;

/**
 * 数字容器
 */
public class IntHolder {
    private int value;

    /**
     * 构造数字容器，请使用 {@link #getValue()} 获取其中的数据。
     */
    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
