/*
 * Holds one vote option as read from JSON: id, title, image, owner name as text, referenced id,
 * the user's voted flag and the option's total votes.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class VoteOption {

    @SerializedName("id")
    public int optionId;

    @SerializedName("title")
    public String title;

    @SerializedName("imageUrl")
    public String imageUrl;

    // 作者名称
    @SerializedName("owner")
    public String owner;

    @SerializedName("refId")
    public int refId;

    // 已投
    @SerializedName("voted")
    public int voted;

    // 总票数
    @SerializedName("total")
    public int total;

    public VoteOption() { }

}
