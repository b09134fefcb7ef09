/*
 * Gson wrapper for a response whose "list" array holds SubscribeItem entries.
 */
package com.alrenor.fragment.follow2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscribeListResult {

    /**
     * Starts as an empty list, so a response with no "list" key still yields an empty list.
     */
    @SerializedName("list")
    public List<SubscribeItem> items = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + items;
    }
}
