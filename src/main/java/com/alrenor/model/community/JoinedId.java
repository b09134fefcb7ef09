/*
 * Gson model holding only the id read from the JSON key "id".
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class JoinedId {

    @SerializedName("id")
    public int id;
}
