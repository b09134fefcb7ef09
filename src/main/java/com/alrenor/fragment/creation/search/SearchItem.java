/*
 * Mutable holder for one search list row; all four fields are public and set together by the
 * constructor, and data is untyped, so its class depends on type.
 */
package com.alrenor.fragment.creation.search;

import com.alrenor.model.TextBundle;

/**
 * One row of the search lists: its view type, its data, and the section and index it came from.
 */
public class SearchItem {
    public int type;
    public Object data;
    public TextBundle section;
    public int index;

    public SearchItem(int type, Object data, TextBundle section, int index) {
        this.type = type;
        this.data = data;
        this.section = section;
        this.index = index;
    }
}
