/*
 * Request body that names the ranking list to fetch by its positionId.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 拉取榜单的请求
 */
public class PositionRequest {

    @SerializedName("positionId")
    public int positionId;

}
