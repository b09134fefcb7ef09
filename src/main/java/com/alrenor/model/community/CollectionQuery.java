/*
 * Gson sends each field under its SerializedName key; pageNum and pageSize choose which slice of
 * the collection comes back.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * Query body for one page of a collection's list. All parameters are primitive ints; unset ones
 * are sent as 0.
 */
public class CollectionQuery {

    @SerializedName("collectionId")
    public int collectionId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

}
