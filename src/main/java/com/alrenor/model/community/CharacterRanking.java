package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot and new character lists. Both start empty, so a missing key gives an empty list.
 */
public class CharacterRanking {

    @SerializedName("hotList")
    public List<CharacterInfo> hotCharacters = new ArrayList<>();

    @SerializedName("newList")
    public List<CharacterInfo> newCharacters = new ArrayList<>();

    public CharacterRanking() { }

}
