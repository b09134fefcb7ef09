/*
 * Gson fills these fields; an unfilled cell keeps id 0 and null strings.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * A category cell with its cover. The no-argument form is an empty cell.
 */
public class CoverItem {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("coverImageUrl")
    public String coverImageUrl;

    public CoverItem() {
    }
}
