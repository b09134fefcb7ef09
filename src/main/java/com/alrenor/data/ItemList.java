/*
 * Wraps a list of CharacterInfo and keeps the caller's own list reference, so later changes to
 * that list show through getItems; NonNull is not checked at runtime.
 */
package com.alrenor.data;

import android.support.annotation.NonNull;

import com.alrenor.model.community.CharacterInfo;

import java.util.List;

public class ItemList {
    private final List<CharacterInfo> items;

    /**
     * 构造条目列表，请使用 {@link #getItems()} 获取其中的数据。
     */
    public ItemList(@NonNull List<CharacterInfo> items) {
        this.items = items;
    }

    @NonNull
    public List<CharacterInfo> getItems() {
        return items;
    }
}
