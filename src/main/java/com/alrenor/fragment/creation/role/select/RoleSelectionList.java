/*
 * Gson wrapper for a "list" array of RoleSelectionItem; the list starts empty and toString prints
 * it.
 */
package com.alrenor.fragment.creation.role.select;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectionList {

    @SerializedName("list")
    public List<RoleSelectionItem> list = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + list;
    }
}
