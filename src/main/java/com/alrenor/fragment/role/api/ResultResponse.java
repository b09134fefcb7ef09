/*
 * Gson model for a single string named result, which toString prints as result: followed by the
 * value.
 */
package com.alrenor.fragment.role.api;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("result")
    public String result;

    @Override
    public String toString() {
        return "result:" + result;
    }
}
