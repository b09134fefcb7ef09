/*
 * Points to a resource by id, a textual kind and an extension, with a nested enum whose constants
 * print as their lowercase labels.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class ResourceRef {

    /**
     * Has no SerializedName, so Gson maps it under the key sequence.
     */
    public long sequence;

    @SerializedName("id")
    public int resourceId;

    @SerializedName("type")
    public String kind;

    /**
     * Starts as an empty string rather than null.
     */
    @SerializedName("ext")
    public String extension = "";


    public ResourceRef() { }

    @Override
    public String toString() {
        return "id:" + resourceId + " type:" + kind + ",ext=" + extension;
    }

    public static enum ResourceType {
        anime("anime"),
        project("project"),
        material("material"),
        activity("activity"),
        collection("collection"),
        news("news"),
        role("role"),
        vote("vote");

        private final String label;

        ResourceType(String label) {
            this.label = label;
        }

        /**
         * Returns the label, which matches the constant name, so anime prints as anime.
         */
        @Override
        public String toString() {
            return label;
        }
    }

}
