/*
 * Wraps the JSON list of ProjectInfo entries, starting empty, and toString prints each through
 * ProjectInfo.toString after a list: label.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProjectListData {

    @SerializedName("list")
    public List<ProjectInfo> projects = new ArrayList<>();

    public ProjectListData() { }

    @Override
    public String toString() {
        return "list:" + projects;
    }


}
