/*
 * Gson model for one followed or following user in a UserListResult, also usable as an item of
 * PullToRefreshHandler. Its key for that handler is the modification time string.
 */
package com.alrenor.fragment.follow2;

import com.google.gson.annotations.SerializedName;
import com.alrenor.model.community.Tag;
import com.alrenor.view.PullToRefreshHandler;

import java.util.List;

public class UserItem implements PullToRefreshHandler.Item {

    @SerializedName("ucid")
    public Long ucid;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("avatarUrl")
    public String avatarUrl;

    @SerializedName("updateTips")
    public  String updateTips;

    /**
     * Filled from the JSON key "mtagList", not "tags".
     */
    @SerializedName("mtagList")
    public List<Tag> tags;

    @SerializedName("modifyTime")
    public String modifyTime;

    /**
     * The key is modifyTime as sent, so it is null when the response omits it.
     */
    @Override
    public String getItemKey() {
        return modifyTime;
    }

    /**
     * Returns the same fixed constant for every instance.
     */
    @Override
    public int getItemId() {
        return 16842960;
    }
}
