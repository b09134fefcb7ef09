/*
 * Gson writes type under the key type, and it is the only field sent.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * Query body with a type only; unset it is sent as 0.
 */
public class TypeQuery {

    @SerializedName("type")
    public int type;

}
