/*
 * Request body for a role submission. Gson writes roleId under the JSON name characterId.
 */
package com.alrenor.fragment.role.request;

import com.google.gson.annotations.SerializedName;

public class RoleSubmitBody {
    @SerializedName("characterId")
    public int roleId;
    @SerializedName("projectId")
    public int projectId;
    @SerializedName("reason")
    public String reason;
}
