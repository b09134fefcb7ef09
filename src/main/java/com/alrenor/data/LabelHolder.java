/*
 * Holds one String label, set at construction and read via getValue; null is accepted.
 */
package com.alrenor.data;

public class LabelHolder {
    private String value;

    /**
     * 构造标签，请使用 {@link #getValue()} 获取其中的数据。
     */
    public LabelHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
