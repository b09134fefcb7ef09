/*
 * Holds a boxed Boolean flag, so the stored value can also be null.
 */
package com.alrenor.data;

public class FlagHolder {
    private Boolean flag;

    /**
     * 构造标记，请使用 {@link #getFlag()} 获取其中的数据。
     */
    public FlagHolder(Boolean flag) {
        this.flag = flag;
    }

    public Boolean getFlag() {
        return flag;
    }
}
