package com.alrenor.fragment.follow2;

import com.google.a.a.c;

import java.util.ArrayList;
import java.util.List;

public class TagListResult {

    /**
     * Starts as an empty list, not null; toString prints "list:" followed by the items.
     */
    @c(a = "list")
    public List<TagItem> items = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + items;
    }
}
