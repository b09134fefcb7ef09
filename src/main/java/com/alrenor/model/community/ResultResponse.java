/*
 * Reads a numeric result code from a response.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("result")
    public int result;

    /**
     * Only a positive result counts as success; 0 and negatives do not.
     */
    public boolean isSuccess() {
        return result > 0;
    }
}
