/*
 * Saves a vote setup for a project. saveVote packs its arguments into a VoteRequestBody holding a
 * nested VoteSettings, and HttpClient serializes that body with the Gson field names below. The
 * server's OperationResult goes to a SaveVoteListener. Both callbacks are skipped when the
 * listener is a BaseFragment whose view is not ready.
 */
package com.alrenor.model;

import java.util.Date;
import java.util.List;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.google.gson.annotations.SerializedName;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.common.DateUtils;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

public class SaveVoteRequest implements ResponseCallback<OperationResult> {

    private final SaveVoteListener listener;

    public SaveVoteRequest(SaveVoteListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a JSON object body, not form parameters. Booleans become 1 or 0 and voteType becomes
     * its ordinal, so reordering the CharacterListRequest.CharacterListType constants changes the
     * type sent.
     */
    public void saveVote(int projectId, List<Integer> materialIds,
                         String voteTitle, boolean isMultiChoose, CharacterListRequest.CharacterListType voteType,
                         boolean hideCount, Date startDate, Date endDate) {

        // Dates are turned into text by DateUtils.formatDate before sending. For example,
        // isMultiChoose true and hideCount false give single 1 and hideTotal 0.
        VoteRequestBody body = new VoteRequestBody(projectId,
                new VoteSettings(voteTitle, isMultiChoose ? 1 : 0, voteType.ordinal(), hideCount ? 1 : 0,
                        DateUtils.formatDate(startDate), DateUtils.formatDate(endDate)), materialIds);

        HttpClient.getInstance().postObject(ApiEndpoint.SAVE_PROJECT_VOTE.getUrl(), body, OperationResult.class, this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(this, call, error);
        }
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            // The result is passed on without checking its flag, so a false outcome still arrives
            // as onSuccess and the listener must check it.
            listener.onSuccess(this, result);
        }
    }

    public interface SaveVoteListener {
        void onSuccess(SaveVoteRequest request, OperationResult result);

        void onError(SaveVoteRequest request, Call call, Exception error);
    }

    /**
     * Serializes as an object with projectId, a nested "vote" object and a materialIds array. The
     * list is sent as given, in order.
     */
    private class VoteRequestBody {

        @SerializedName("projectId")
        int projectId;

        @SerializedName("vote")
        VoteSettings vote;

        @SerializedName("materialIds")
        List<Integer> materialIds;

        public VoteRequestBody(int projectId, VoteSettings vote, List<Integer> materialIds) {
            this.projectId = projectId;
            this.vote = vote;
            this.materialIds = materialIds;
        }
    }

    /**
     * Becomes the "vote" object. Its fields hold values saveVote has already converted: ints in
     * place of booleans and the enum, and formatted strings in place of dates.
     */
    private class VoteSettings {

        @SerializedName("title")
        String title;

        /**
         * Set from isMultiChoose: 1 when it is true and 0 when it is false.
         */
        @SerializedName("single")
        int single;

        @SerializedName("type")
        int type;

        @SerializedName("hideTotal")
        int hideTotal;

        @SerializedName("startTime")
        String startTime;

        @SerializedName("endTime")
        String endTime;

        public VoteSettings(String title, int single, int type,
                            int hideTotal, String startTime, String endTime) {
            this.title = title;
            this.single = single;
            this.type = type;
            this.hideTotal = hideTotal;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

}
