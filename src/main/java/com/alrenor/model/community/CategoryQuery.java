/*
 * Gson writes each public field under its SerializedName key, so renaming a Java field leaves the
 * key sent to the server unchanged.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * Query body for one page of a category's list. All parameters are primitive ints; unset ones are
 * sent as 0.
 */
public class CategoryQuery {

    @SerializedName("type")
    public int type;

    @SerializedName("categoryId")
    public int categoryId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

}
