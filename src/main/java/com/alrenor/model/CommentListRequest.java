/*
 * Loads one page of comments for a target and passes it to a CommentListListener along with the
 * page number that was asked for. The page number is saved in currentPage before the request is
 * sent. Both callbacks read it back from there, and both are skipped when the listener is a
 * BaseFragment whose view is not ready. The page size is fixed at PAGE_SIZE.
 */
package com.alrenor.model;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.CommentPage;
import com.alrenor.model.community.IdType;

import okhttp3.Call;
import okhttp3.Response;

public class CommentListRequest implements ResponseCallback<CommentPage> {

    public static final int PAGE_SIZE = 10;
    private final CommentListListener listener;
    /**
     * Set on each load and echoed in both callbacks. If loadComments(3) is followed by
     * loadComments(4) before the first reply arrives, both replies report page 4.
     */
    private int currentPage;

    public CommentListRequest(CommentListListener listener) {
        this.listener = listener;
    }

    /**
     * sponsorType is sent as its enum ordinal, so the order of the IdType constants decides the
     * value the server sees.
     */
    public void loadComments(IdType sponsorType, int id, int type, int pageNum) {
        currentPage = pageNum;
        HttpClient.getInstance()
            .postMap(ApiEndpoint.GET_COMMENT_LIST.getUrl(),
                new HttpClient.RequestParams()
                    .add("sponsorType", sponsorType.ordinal())
                    .add("id", id)
                    .add("type", type)
                    .add("pageSize", PAGE_SIZE)
                    .add("pageNum", pageNum)
                    .getParams(), CommentPage.class,
                this);
    }

    public void loadComments(int id, int type, int pageNum) {
        // The short form always targets IdType.Ucid.
        loadComments(IdType.Ucid, id, type, pageNum);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onError(call, error, currentPage);
        }
    }

    @Override
    public void onResponse(Call call, Response response, CommentPage result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            listener.onSuccess(result, currentPage);
        }
    }

    public interface CommentListListener {
        void onSuccess(CommentPage result, int pageNum);

        void onError(Call call, Exception error, int pageNum);
    }

}
