package com.alrenor.fragment.follow2;

import com.google.a.a.c;
import com.alrenor.model.community.Tag;
import com.alrenor.view.PullToRefreshHandler;

import java.util.List;

/**
 * One user row in the attention list.
 */
public class UserItem implements PullToRefreshHandler.Item {

    @c(a = "ucid")
    public Long ucid;

    @c(a = "nickName")
    public String nickName;

    @c(a = "avatarUrl")
    public String avatarUrl;

    @c(a = "updateTips")
    public  String updateTips;

    @c(a = "mtagList")
    public List<Tag> tags;

    @c(a = "modifyTime")
    public String modifyTime;

    /**
     * The key is the modifyTime string, so two items with the same modifyTime share a key.
     */
    @Override
    public String getItemKey() {
        return modifyTime;
    }

    /**
     * Every item returns this same constant.
     */
    @Override
    public int getItemId2() {
        return 16842960;
    }
}
