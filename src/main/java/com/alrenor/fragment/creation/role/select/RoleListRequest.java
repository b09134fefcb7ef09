/*
 * Request body for the participant role list; Gson writes the role id, list type and paging values
 * under these names.
 */
package com.alrenor.fragment.creation.role.select;

import com.google.gson.annotations.SerializedName;

public class RoleListRequest {

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

}
