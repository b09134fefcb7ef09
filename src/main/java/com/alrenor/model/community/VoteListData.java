/*
 * Holds whether the user may edit votes and the list of vote summaries, which the constructor
 * starts empty.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoteListData {

    // 用户是否有编辑权限
    @SerializedName("editRights")
    public boolean editRights;

    @SerializedName("list")
    public List<VoteBrief> votes;
    public VoteListData() {
        votes = new ArrayList<>();
    }

}
