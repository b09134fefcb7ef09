/*
 * Points to a target by integer id and integer type, read from the keys id and type.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class TargetRef {

    // 目标ID
    @SerializedName("id")
    public int targetId;

    // 目标类型
    @SerializedName("type")
    public int targetType;

    public TargetRef() { }

}
