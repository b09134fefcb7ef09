/*
 * Gson reads the JSON key list into items, and the starting empty ArrayList means an omitted list
 * still iterates as empty.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The CLASSIFY_LIST reply. The list can be changed in place.
 */
public class CoverListResult {

    @SerializedName("list")
    public List<CoverItem> items = new ArrayList<>();
}
