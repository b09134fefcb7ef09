/*
 * Gson model of one show item whose fields are all boxed or strings, so any key missing from the
 * JSON stays null rather than 0. The two-argument constructor fills only id and name.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class ShowItem {

    @SerializedName("type")
    public Integer type;

    @SerializedName("projectId")
    public Integer projectId;

    @SerializedName("id")
    public Integer id;

    @SerializedName("sortValue")
    public Integer sortValue;

    @SerializedName("name")
    public String name;

    @SerializedName("logoImageUrl")
    public String logoImageUrl;

    @SerializedName("logoImageId")
    public Integer logoImageId;

    @SerializedName("link")
    public String link;

    public ShowItem() {
    }

    public ShowItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
