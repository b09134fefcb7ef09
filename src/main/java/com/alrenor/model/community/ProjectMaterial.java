/*
 * Gson model of one material submitted under a project setting: its author, property values,
 * images, characters, tags, counts, times and audit code. As a PullToRefreshHandler.Item it gives
 * its id and modifyTime to the list handler. A few helpers derive display values that tolerate
 * missing fields. An untyped extra value can be attached with setExtra, which returns the material
 * so calls can be chained.
 */
package com.alrenor.model.community;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alrenor.account.model.UserProfile;
import com.alrenor.view.PullToRefreshHandler;

import java.util.List;

public class ProjectMaterial implements PullToRefreshHandler.Item {

    @SerializedName("materialId")
    public Integer materialId;

    @SerializedName("materialName")
    public String materialName;

    @SerializedName("projectId")
    public Integer projectId;

    @SerializedName("projectName")
    public String projectName;

    @SerializedName("settingId")
    public Integer settingId;

    @SerializedName("settingName")
    public String settingName;

    @SerializedName("userInfo")
    public UserProfile userInfo;

    @SerializedName("propertyList")
    public MaterialProperty[] propertyList;

    @SerializedName("imageUrls")
    public String[] imageUrls;

    @SerializedName("characterList")
    public CharacterInfo[] characterList;

    @SerializedName("publishTime")
    public String publishTime; // 提交时间

    @SerializedName("modifyTime")
    public String modifyTime; // 更新时间

    @SerializedName("likeCount")
    public Integer likeCount;

    @SerializedName("liked")
    public Boolean liked;

    @SerializedName("review")
    public String review; // 评语

    @SerializedName("commentCount")
    public Integer commentCount;

    @SerializedName("mtagList")
    public List<Tag> mtagList;

    @SerializedName("content")
    public String content;

    @SerializedName("sourceType")
    public String sourceType; // 类型

    @SerializedName("source")
    public String source; // 来源

    @SerializedName("auditStatus")
    public Integer auditStatus; // 审核状态

    /**
     * First image URL, or null when imageUrls is null or empty.
     */
    public String getFirstImageUrl() {
        return imageUrls != null && imageUrls.length > 0 ? imageUrls[0] : null;
    }

    /**
     * Author uid from userInfo, or -1 when userInfo is absent.
     */
    public long getAuthorUid() {
        return userInfo != null ? userInfo.getUid() : -1;
    }

    /**
     * A missing materialId becomes 0 instead of throwing on unboxing.
     */
    @Override
    public int getItemId() {
        return materialId == null ? 0 : materialId;
    }

    @Override
    public String getItemKey() {
        return modifyTime;
    }

    /**
     * Returns the text before the first space, so "A B" gives "A". Null or empty publishTime gives
     * "", a value with no space comes back whole, and a leading space, as in " A", gives "".
     */
    public String getPublishDate() {
        // 获取日期部分
        String strDate = "";
        if (!TextUtils.isEmpty(publishTime)) {
            String[] parts = publishTime.split(" ");
            if (parts != null && parts.length >= 1) {
                strDate = parts[0];
            }
        }
        return strDate;
    }

    /**
     * Same mapping as ProjectDetail.JoinedInfo: 0 is Auditing, 1 Success and 2 Fail. Null or any
     * other code is also Auditing, so the result is never null.
     */
    public
    @NonNull
    AuditStatus getAuditStatus() {
        if (auditStatus != null) {
            switch (auditStatus) {
                case 0:
                    return AuditStatus.Auditing;
                case 1:
                    return AuditStatus.Success;
                case 2:
                    return AuditStatus.Fail;
            }
        }
        return AuditStatus.Auditing;
    }

    /**
     * Untyped value attached through setExtra; nothing in this class interprets it.
     */
    private Object extra;

    public ProjectMaterial setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * One property value of the material, with its name and unit and an optional boxed maximum
     * that stays null when absent.
     */
    public class MaterialProperty {

        @SerializedName("propertyId")
        public Integer propertyId;

        @SerializedName("propertyName")
        public String propertyName;

        @SerializedName("propertyUnit")
        public String propertyUnit;

        @SerializedName("propertyValue")
        public String propertyValue;

        @SerializedName("propertyMax")
        public Integer propertyMax;
    }
}
