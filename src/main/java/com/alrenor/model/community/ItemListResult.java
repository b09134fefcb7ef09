/*
 * Wraps the JSON list of Ad items, starting empty, and toString prints the list after a list:
 * label.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemListResult {

    @SerializedName("list")
    public List<Ad> items = new ArrayList<>();

    public ItemListResult() { }

    @Override
    public String toString() {
        return "list:" + items;
    }

}
