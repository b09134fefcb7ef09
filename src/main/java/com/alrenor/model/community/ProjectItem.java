/*
 * Gson model of one row in a project list: names, author, cover, times, counts, a status tip and
 * an active flag. As a PullToRefreshHandler.Item it exposes its id as the item id and its
 * modifyTime as the item key.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;
import com.alrenor.view.PullToRefreshHandler;

/**
 * 项目列表项
 */
public class ProjectItem implements PullToRefreshHandler.Item {

    @SerializedName("id")
    public int id;

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("authorName")
    public String authorName; // 作者名

    @SerializedName("authorAvatarUrl")
    public String authorAvatarUrl; // 作者头像url

    @SerializedName("coverImageUrl")
    public String coverImageUrl;  // 封面url

    @SerializedName("authorUcid")
    public long authorUcid;

    @SerializedName("startTime")
    public String startTime;  // 起始时间

    @SerializedName("endTime")
    public String endTime;    // 结束时间

    /**
     * This 0, like isActive's true and the other initial values below, stays in place when the key
     * is absent, because Gson builds the object through the implicit no-argument constructor.
     */
    @SerializedName("views")
    public int views = 0;   // 浏览次数

    @SerializedName("processTips")
    public String processTips; // 状态

    @SerializedName("modifyTime")
    public String modifyTime; // 添加/更新时间

    @SerializedName("isActive")
    public boolean isActive = true;

    /**
     * 订阅数
     */
    @SerializedName("subscribedNum")
    public int subscribedNum = 0;

    @SerializedName("joinedNumber")
    public int joinedNumber = 0;

    @Override
    public int getItemId() {
        return id;
    }

    /**
     * Uses modifyTime, so the key is null when the response omits it.
     */
    @Override
    public String getItemKey() {
        return modifyTime;
    }

}
