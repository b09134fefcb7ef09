package com.alrenor.model;

import android.support.annotation.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本组合
 */
public class TextBundle {
    /**
     * 标题
     */
    public @x String title = "";
    /**
     * 副标题
     */
    public @x String subtitle = "";
    /**
     * Starts empty, as title and subtitle do, so a new bundle holds no nulls.
     */
    public @x List<Object> items = new ArrayList<>();
}
