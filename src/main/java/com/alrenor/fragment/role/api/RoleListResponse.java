/*
 * Gson model for a list of StatusItem entries. The list starts empty rather than null.
 */
package com.alrenor.fragment.role.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoleListResponse {

    @SerializedName("list")
    public List<StatusItem> list = new ArrayList<>();

    @Override
    public String toString() {
        return "list:" + list;
    }
}
