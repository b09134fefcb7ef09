/*
 * The list starts empty, so a page whose response omits the key still iterates as empty.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of GET_COMMENT_LIST.
 */
public class CommentPage {

    @SerializedName("comments")
    public List<Comment2> comments = new ArrayList<>();
}
