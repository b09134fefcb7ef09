package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for the "list" array. toString prints each character through its own toString.
 */
public class CharacterListData {

    @SerializedName("list")
    public List<CharacterInfo> characters = new ArrayList<>();

    public CharacterListData() { }

    @Override
    public String toString() {
        return "list:" + characters;
    }

}
