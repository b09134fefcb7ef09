/*
 * Request body carrying only opType, which is sent as -2 unless a caller sets it.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class OperationRequest {

    @SerializedName("opType")
    public int opType = -2;
}
