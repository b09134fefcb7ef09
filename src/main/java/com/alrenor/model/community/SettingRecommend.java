/*
 * Holds a setting's recommendation title, intro and description. toString labels it
 * ProjectSettingRecommend and quotes each field.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class SettingRecommend {

    @SerializedName("title")
    public String title;

    @SerializedName("intro")
    public String intro;

    @SerializedName("desc")
    public String desc;

    public SettingRecommend(String title, String intro, String desc) {
        this.title = title;
        this.intro = intro;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ProjectSettingRecommend{" +
                "title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
