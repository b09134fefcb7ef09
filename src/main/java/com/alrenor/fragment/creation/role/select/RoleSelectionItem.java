/*
 * Gson model for a selection entry: an id and a type, plus two CharacterInfo slots read from data1
 * and data2.
 */
package com.alrenor.fragment.creation.role.select;

import com.google.gson.annotations.SerializedName;
import com.alrenor.model.community.CharacterInfo;

public class RoleSelectionItem {
    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    @SerializedName("data1")
    public CharacterInfo data1;

    @SerializedName("data2")
    public CharacterInfo data2;
}
