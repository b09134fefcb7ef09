/*
 * Reads a single boolean success flag from the JSON key result; it is false when absent.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class OperationResult {

    /**
     * 操作成功与否。true：成功，false：失败
     */
    @SerializedName("result")
    public boolean result;

    public OperationResult() {

    }

}
