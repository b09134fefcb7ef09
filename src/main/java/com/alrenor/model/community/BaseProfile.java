/*
 * Supplies the id, name and avatar fields that Profile exposes, so subclasses such as
 * CharacterInfo inherit both the JSON mapping and the getters.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class BaseProfile implements Profile {

    @SerializedName("id")
    public int profileId;

    @SerializedName("name")
    public String name;

    @SerializedName("avatarImageUrl")
    public String avatarUrl;

    public BaseProfile() { }

    @Override
    public long getId() {
        // The int id widens to long to fit the Profile contract.
        return profileId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

}
