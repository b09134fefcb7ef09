/*
 * Carries a user's ucid with page number and page size for a paged request.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class UserPageRequest {

    @SerializedName("ucid")
    public long ucid;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

    public UserPageRequest() { }


}
