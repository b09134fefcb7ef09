/*
 * Holds one int count, set at construction and read only through getCount.
 */
package com.alrenor.data;

public class CountHolder {
    private final int count;

    /**
     * 构造统计容器，请使用 {@link #getCount()} 获取其中的数据。
     */
    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
