/*
 * Request body carrying a single id, which the constructor sets.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class IdParam {

    @SerializedName("id")
    public int id;

    public IdParam(int id) {
        this.id = id;
    }
}
