/*
 * Gson fills these fields by their SerializedName keys, and a key missing from the response leaves
 * its field null.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * A titled group of collections: the "position" section of HomeModule, and one page of
 * GET_POSITION_COLLECTION.
 */
public class CollectionGroup {

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * A plain array, so it is null rather than empty when the response has no list; check it
     * before taking its length.
     */
    @SerializedName("collectionList")
    public CollectionItem[] collectionList;

    /**
     * The id is boxed, so an item without one stays null and is not opened.
     */
    public static class CollectionItem {

        @SerializedName("id")
        public Integer id;

        @SerializedName("name")
        public String name;

        @SerializedName("coverImgUrl")
        public String coverImgUrl;
    }
}
