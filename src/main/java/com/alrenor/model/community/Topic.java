/*
 * Gson model of a themed topic: a name, a banner image URL and a list of TopicCharacter entries
 * read from the key "list". Each TopicCharacter extends CharacterInfo with a cover image, a detail
 * text and its own materials, and falls back to the inherited avatarUrl when no cover is given.
 * The items list stays null, not empty, when the response omits it.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动漫-专题活动接口
 */
public class Topic {

    @SerializedName("name")
    private String name;

    @SerializedName("bannerImageUrl")
    private String bannerImageUrl;

    @SerializedName("list")
    private List<TopicCharacter> items;

    public List<TopicCharacter> getItems() {
        return items;
    }

    public void setItems(List<TopicCharacter> items) {
        this.items = items;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class TopicCharacter extends CharacterInfo {

        /**
         * Read from the key "coverImgUrl", not "coverImageUrl".
         */
        @SerializedName("coverImgUrl")
        private String coverImageUrl; // 封面URL

        @SerializedName("description")
        private String description; // 专题详情

        @SerializedName("materials")
        private List<ProjectMaterial> materials;    // 素材列表

        /**
         * Falls back to avatarUrl only when coverImageUrl is null; an empty string is returned as
         * is.
         */
        public String getCoverImageUrl() {
            return coverImageUrl == null ? avatarUrl : coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public List<ProjectMaterial> getMaterials() {
            return materials;
        }

        public void setMaterials(List<ProjectMaterial> materials) {
            this.materials = materials;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
