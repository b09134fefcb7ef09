/*
 * Gson model of a character's id, name and avatar image URL. It has an empty constructor and two
 * constructors for building one in code.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * 人物头像
 */
public class CharacterAvatar {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("avatarImageUrl")
    public String avatarImageUrl;

    public CharacterAvatar() {

    }

    /**
     * Leaves avatarImageUrl null; use the three-argument form when the image URL is known.
     */
    public CharacterAvatar(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CharacterAvatar(int id, String name, String avatarImageUrl) {
        this.id = id;
        this.name = name;
        this.avatarImageUrl = avatarImageUrl;
    }
}
