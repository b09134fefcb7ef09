/*
 * Gson maps each top-level key either to a plain array or to a section object, and each section
 * pairs a name and description with its own array of entries. The arrays are Java arrays, so an
 * absent one is null, not empty, and callers must check before taking its length.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * The chunibyo home page: ads, show items and the titled sections below them. A section the
 * response leaves out stays null.
 */
public class HomeModule {

    @SerializedName("adList")
    public Ad[] adList;

    @SerializedName("showItems")
    public ShowItem[] showItems;

    /**
     * The field holds the section object, and that object's own competitions field holds the
     * ProjectBrief array, so reaching the entries takes two steps.
     */
    @SerializedName("competitions")
    public CompetitionSection competitions;

    /**
     * Typed as CollectionGroup, so this section parses the same way as one page of position
     * collections.
     */
    @SerializedName("position")
    public CollectionGroup position;

    @SerializedName("recommends")
    public RecommendSection recommends;

    @SerializedName("mtags")
    public TagSection mtags;

    @SerializedName("hots")
    public HotSection hots;

    public static class CompetitionSection {

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("competitions")
        public ProjectBrief[] competitions;
    }

    /**
     * Also the whole response of GET_POSITION_MATERIAL, one page of recommended materials.
     */
    public static class RecommendSection {

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("materials")
        public ProjectMaterial[] materials;
    }

    public static class TagSection {

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("tags")
        public Tag[] tags;
    }

    /**
     * Same fields as RecommendSection but a separate type, so each key binds to its own class and
     * the two can change apart.
     */
    public static class HotSection {

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("materials")
        public ProjectMaterial[] materials;
    }
}
