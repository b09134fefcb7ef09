/*
 * Holds a vote's summary as read from JSON and maps its raw type and status codes to PeriodType
 * and VoteStatus.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class VoteBrief {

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

    public VoteBrief() { }

    public PeriodType getPeriodType() {
        PeriodType result;
        switch (type) {
            case 1:
                result = PeriodType.Daily;
                break;
            case 2:
                result = PeriodType.MainLine;
                break;
            // Any type other than 1 or 2, including 0, falls back to Daily.
            default:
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
            // Codes 0, 1 and 2 give UnStart, UnderWay and Finished; any other code, such as 3 or
            // -1, also gives UnStart, so the result is never null.
            default:
                result = VoteStatus.UnStart;
        }
        return result;
    }

}
