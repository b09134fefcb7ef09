/*
 * Holds one String name, set at construction and read through getValue.
 */
package com.alrenor.data;

public class NameHolder {
    private String value;

    /**
     * 构造名字，请使用 {@link #getValue()} 获取其中的数据。
     */
    public NameHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
