/*
 * Gson model of one status entry. red defaults to 0, and checked has no annotation and starts
 * false.
 */
package com.alrenor.fragment.role.api;

import com.google.gson.annotations.SerializedName;

public class StatusItem {

    @SerializedName("code")
    public int code;
    @SerializedName("desc")
    public String desc;
    @SerializedName("icon")
    public String icon;
    @SerializedName("red")
    public int red = 0;
    public boolean checked = false;
}
