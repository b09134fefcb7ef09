/*
 * Groups a title and a subtitle, both starting as empty strings, with an initially empty list of
 * items of any type.
 */
package com.alrenor.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本组合
 */
public class TextBundle {
    /**
     * 标题
     */
    public @NonNull String title = "";
    /**
     * 副标题
     */
    public @NonNull String subtitle = "";
    public @NonNull List<Object> items = new ArrayList<>();
}
