/*
 * Holds the owner flag read from isOwner and the characters list, which has no default and may be
 * null.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OwnedCharacters {

    // 是否单主
    @SerializedName("isOwner")
    public boolean owner;

    @SerializedName("characters")
    public List<CharacterInfo> characterList;

    public OwnedCharacters() { }

}
