/*
 * Holds a vote's full detail as read from JSON, adding an image, a single-choice flag, voted and
 * hidden-total flags, an owner flag and the option list to the fields VoteBrief has. Its type and
 * status mappings match VoteBrief's.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoteDetail {

    @SerializedName("id")
    public int voteId;

    @SerializedName("title")
    public String title;

    // 类型
    @SerializedName("type")
    public int type;

    @SerializedName("startTime")
    public String startTime;

    @SerializedName("endTime")
    public String endTime;

    // 投票状态
    @SerializedName("status")
    public int status;

    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * Integer flag; no helper here turns it into a boolean.
     */
    @SerializedName("single")
    public int single;

    // 已投
    @SerializedName("voted")
    public int voted;

    // 是否隐藏选项统计信息
    @SerializedName("hideTotal")
    public int hideTotal;

    // 是否用户的作品
    @SerializedName("owner")
    public int owner;

    @SerializedName("options")
    public List<VoteOption> options;

    public VoteDetail() {
        // Starts the options list empty so a freshly built detail has no null list.
        this.options = new ArrayList<>();
    }

    public PeriodType getPeriodType() {
        PeriodType result;
        switch (type) {
            case 1:
                result = PeriodType.Daily;
                break;
            case 2:
                result = PeriodType.MainLine;
                break;
            default:
                // Any type besides 2, including 0, reads as Daily.
                result = PeriodType.Daily;
        }
        return result;
    }

    public VoteStatus getVoteStatus() {
        VoteStatus result;
        switch (status) {
            case 0:
                result = VoteStatus.UnStart;
                break;
            case 1:
                result = VoteStatus.UnderWay;
                break;
            case 2:
                result = VoteStatus.Finished;
                break;
            default:
                // Unknown status codes, like 0, read as UnStart.
                result = VoteStatus.UnStart;
        }
        return result;
    }



}
