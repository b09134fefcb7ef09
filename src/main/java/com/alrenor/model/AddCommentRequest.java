/*
 * Sends a new comment to the server as an object body and reports the outcome to an
 * AddCommentListener. The addComment overloads all lead to the one that takes a Comment. That
 * overload stores the comment in pendingComment, then hands this object to HttpClient as the
 * callback. The client later calls onResponse or onFailure, and both drop the result when the
 * listener is a BaseFragment whose view is not ready. An empty reply body is turned into a
 * failure, so the listener hears through onError instead.
 */
package com.alrenor.model;

import android.text.TextUtils;

import base.fragment.BaseFragment;
import base.lib.net.HttpClient;
import base.lib.net.HttpException;
import base.lib.net.ResponseCallback;
import base.lib.util.CommonUtils;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.api.ErrorCode;
import com.alrenor.model.community.Comment;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Posts a comment through the add-comment api.
 */
public class AddCommentRequest implements ResponseCallback<String> {

    private final AddCommentListener listener;
    /**
     * The comment from the most recent addComment call, returned in onSuccess. A second call made
     * before the first reply replaces it, so both replies report the later comment.
     */
    private Comment pendingComment;

    public AddCommentRequest(AddCommentListener listener) {
        this.listener = listener;
    }

    public void addComment(int sponsorId, int sponsorUcid, String content) {
        addComment(sponsorId, sponsorUcid, content, 0, 0);
    }

    public void addComment(int sponsorId, int sponsorUcid, String content, int messageId, int replyUcid) {
        addComment(new Comment(sponsorId, sponsorUcid, content, messageId, replyUcid));
    }

    public void addComment(Comment comment) {
        pendingComment = comment;
        HttpClient.getInstance()
            .postObject(ApiEndpoint.ADD_COMMENT.getUrl(),
                pendingComment, String.class,
                this);
    }

    @Override
    public void onFailure(Call call, Exception error) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            // The RoleNotAudit error code gets its own toast before the listener runs. The flag is
            // passed on so the listener can tell this case apart from other failures.
            boolean isRoleNotAudit = HttpException.isCode(error, ErrorCode.RoleNotAudit.code);
            if (isRoleNotAudit) {
                CommonUtils.showToast(R.string.toast_role_not_audit_comment);
            }
            listener.onError(this, call, error, isRoleNotAudit);
        }
    }

    @Override
    public void onResponse(Call call, Response response, String result) {
        if (!(listener instanceof BaseFragment) || ((BaseFragment) listener).isViewReady()) {
            if (!TextUtils.isEmpty(result)) {
                // Success is any body that contains the text "true" anywhere. Any other non-empty
                // body still goes to onSuccess, but with success set to false.
                listener.onSuccess(this, result.contains("true"), pendingComment);
            } else {
                // TextUtils.isEmpty covers both null and "", so a missing body reaches the
                // listener through onError rather than producing no callback.
                onFailure(call, new Exception("Result not valid"));
            }
        }
    }

    public interface AddCommentListener {
        void onSuccess(AddCommentRequest request, boolean success, Comment comment);

        void onError(AddCommentRequest request, Call call, Exception error, boolean isRoleNotAudit);
    }

}
