/*
 * Models a character profile read from JSON, adding owner, images, social counts, joined projects
 * and feeds to the id, name and avatar from BaseProfile. It acts as a vote list item and a
 * pull-to-refresh item by answering those interfaces from its own fields, with the profile id as
 * the item id and the modify time as the item key. Helpers turn the raw audit code into an
 * AuditStatus and pick a display name from the owner's nickname, with a string resource as
 * fallback.
 */
package com.alrenor.model.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.leimuliya.app.R;
import com.alrenor.account.model.UserProfile;
import com.alrenor.adapter.VoteListAdapter.VoteItem;
import com.alrenor.view.PullToRefreshHandler.Item;

import java.util.List;

public class CharacterInfo extends BaseProfile implements VoteItem, Item {

    // 用户ID
    @SerializedName("ucid")
    public long ownerUcid;

    @SerializedName("cId")
    public String characterCode;

    @SerializedName("type")
    public int type;

    // 性别
    @SerializedName("sex")
    public String sex;

    @SerializedName("images")
    public List<ProjectImage> images;

    // 角色属性
    @SerializedName("property")
    public String property;

    @SerializedName("userInfo")
    public UserProfile userInfo;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("modifyTime")
    public String modifyTime;

    @SerializedName("materialIds")
    public int[] materialIds;

    // 当前角色对应的审核状态
    @SerializedName("auditStatus")
    public int auditStatus;

    // 被赞总数
    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("isLiked")
    public boolean liked;

    // 是否已关注
    @SerializedName("isFollowed")
    public boolean followed;

    // 评论总数
    @SerializedName("commentCount")
    public int commentCount;

    @SerializedName("projectCharacterId")
    public int projectCharacterId;

    // 总评分
    @SerializedName("totalScore")
    public int totalScore;

    /**
     * Has no SerializedName, so Gson maps it under its field name rank.
     */
    public int rank;

    @SerializedName("joinedProjectList")
    public List<ProjectSummary> joinedProjects;

    // 角色动态
    @SerializedName("feedList")
    public List<FeedItem> feeds;

    @SerializedName("feedCount")
    public int feedCount;

    // 是否选中
    public Boolean selected = false;

    public CharacterInfo() { }

    /**
     * Builds a profile with only id, name and avatar; FeedItem and FeedPageData call it with 0 and
     * nulls so their fields start non-null before parsing.
     */
    public CharacterInfo(int id, String characterName, String imageUrl) {
        this.profileId = id;
        this.name = characterName;
        this.avatarUrl = imageUrl;
    }

    @NonNull
    public AuditStatus getAuditState() {
        AuditStatus result;
        // Example: auditStatus 1 gives Success, 2 gives Fail, and 0, a negative or any other value
        // falls to Auditing, so the result is never null.
        switch (auditStatus) {
            case 1:
                result = AuditStatus.Success;
                break;
            case 2:
                result = AuditStatus.Fail;
                break;
            default:
                result = AuditStatus.Auditing;
        }
        return result;
    }

    public String getDisplayName(Context context) {
        // Read once into a local so the null check and the nickname read use the same reference.
        final UserProfile profile = userInfo;
        // A null profile, a null nickname or an empty nickname all yield the profile_name_none
        // string from the given context.
        return profile == null || TextUtils.isEmpty(profile.nickName) ? context.getString(R.string.profile_name_none) : profile.nickName;
    }

    @Override
    public int getId2() {
        return profileId;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getImageUrl() {
        return avatarUrl;
    }

    @Override
    public int[] getSelectedIndexes() {
        // Returns the array itself, not a copy, so caller changes show in this object; it is null
        // when the JSON had no materialIds.
        return materialIds;
    }

    @Override
    public int getItemId() {
        return profileId;
    }

    @Override
    public String getItemKey() {
        // The key follows the server's modifyTime, while getItemId stays the profile id.
        return modifyTime;
    }


}
