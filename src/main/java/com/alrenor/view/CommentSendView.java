/*
 * Provides a comment input bar: an edit box and a send button. Before typing, replying or sending
 * it checks that the user is logged in and, for role-based posting, that a sponsor is set.
 * sendComment builds a Comment from the text, the reply target, the sponsor and the source, then
 * sends it through AddCommentRequest. On success, onSuccess notifies the listener and posts a
 * FragmentSpec on the ObjectBus. Callers should call setSource, and setSponsor when posting as a
 * role, before anything is sent. replyTo seeds the box with a reply prefix that afterTextChanged
 * and sendComment both match against the target's content.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import base.lib.logging.Logger;
import base.lib.obus.ObjectBus;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.common.DateUtils;
import com.alrenor.data.FragmentSpec;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.AddCommentRequest;
import com.alrenor.model.community.BaseProfile;
import com.alrenor.model.community.Comment;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.IdType;
import com.alrenor.model.community.Profile;

import okhttp3.Call;

public class CommentSendView extends FrameLayout implements TextWatcher, View.OnClickListener, AddCommentRequest.AddCommentListener {
    private final EditText editText;
    private final Button sendButton;
    private final LoadingView sendProgress;
    /**
     * The comment being replied to. Its content is overwritten with the reply prefix text, which
     * is what the prefix checks compare against.
     */
    private Comment2 replyTo;

    private Profile sponsor;
    private SendCommentListener listener;
    /**
     * The default Ucid makes getSponsorByType use the logged-in user's profile.
     */
    private IdType sponsorType = IdType.Ucid;
    private ContentType source = ContentType.Unknow;
    private int sourceId;

    public interface SendCommentListener {
        void onCommentSent(@Nullable Comment2 comment2);
    }

    public CommentSendView(Context context) {
        this(context, null);
    }

    public CommentSendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentSendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated without attaching, then added as the last step of the constructor.
        View v = LayoutInflater.from(context).inflate(R.layout.view_send_comment, this, false);
        sendProgress = new LoadingView(context);
        editText = (EditText) v.findViewById(R.id.edit);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
        sendButton = (Button) v.findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        addView(v);
    }

    public void setOnSendCommentListener(SendCommentListener listener) {
        this.listener = listener;
    }

    public void setSponsor(IdType type, BaseProfile sponsor) {
        this.sponsorType = type;
        this.sponsor = sponsor;
    }

    public void setSource(ContentType type, int sourceId) {
        this.source = type;
        this.sourceId = sourceId;
    }

    public void setSendButtonText(@StringRes int resId) {
        sendButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        if (v == editText) {
            // Tapping the box runs the checks only for their side effects, a login redirect or a
            // toast; the result is ignored.
            canSend();
        } else if (v == sendButton) {
            sendComment();
        }
    }

    /**
     * Returns true only when the user is logged in and, for RoleId, a sponsor is set. Otherwise it
     * hides the keyboard, prompts the user and returns false.
     */
    private boolean canSend() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            DeviceUtils.hideKeyboard(editText);
            AccountManager.openAccountFragment();
        } else if (sponsorType == IdType.RoleId && sponsor == null) {
            DeviceUtils.hideKeyboard(editText);
            showToast(R.string.role_circle_home_no_role_notice);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // If the text no longer starts with the reply prefix, reply mode is dropped and the box is
        // cleared completely. The setText call fires this method again, but replyTo is already
        // null, so it does not loop.
        if (replyTo != null) {
            String nickName = replyTo.getContent();
            if (TextUtils.isEmpty(nickName) || !s.toString().startsWith(nickName)) {
                replyTo = null;
                editText.setText("");
            }
        }
    }

    public void replyTo(Comment2 comment2) {
        if (!canSend()) {
            return;
        }

        final Profile sponsor = getSponsorByType();
        if (sponsor == null) {
            Logger.error("null sponsor!!!!!");
            return;
        }

        replyTo = comment2;

        editText.requestFocus();
        DeviceUtils.showKeyboard(editText);

        // A null comment, or one written by the current sponsor, turns reply mode off instead of
        // setting it up.
        if (comment2 != null && comment2.uid != sponsor.getId()) {
            final String reply = getResources().getString(R.string.comment_reply_input, StringUtils.nullToEmpty(comment2.nickName));
            // The content must be set before setText, because setText fires afterTextChanged. With
            // the old content in place, the prefix check would fail and reply mode would be
            // cleared at once.
            comment2.setContent(reply);
            editText.setText(reply);
            editText.setSelection(reply.length());
        } else {
            // replyTo is cleared before setText so afterTextChanged skips its prefix check.
            replyTo = null;
            editText.setText("");
        }
    }

    /**
     * Returns the account profile for Ucid and the set sponsor for RoleId. Any other type gives
     * null, which stops the caller.
     */
    private Profile getSponsorByType() {
        if (sponsorType == IdType.Ucid) {
            return AccountManager.getInstance().getUserProfile();
        } else if (sponsorType == IdType.RoleId) {
            return sponsor;
        }

        return null;
    }

    private void sendComment() {
        // While a send is in progress the progress view is showing, which blocks a second send.
        if (!canSend() || sendProgress.isShowing()) {
            return;
        }

        final Profile sponsor = getSponsorByType();
        if (sponsor == null) {
            Logger.error("null sponsor!!!!!");
            return;
        }

        String content = editText.getText().toString().trim();
        int rootId = 0;
        int parentId = 0;
        if (replyTo != null) {
            rootId = replyTo.rootId;
            parentId = replyTo.id;
            // A top-level comment has rootId 0, so its own id becomes the root. For example,
            // replying to id 42 with root 0 gives root 42 and parent 42, while replying to id 57
            // with root 42 gives root 42 and parent 57.
            rootId = rootId == 0 ? parentId : rootId;

            String replyTag = replyTo.getContent();
            // The prefix is stripped so only the typed text is sent; text that is only the prefix
            // becomes empty and triggers the toast below.
            if (!TextUtils.isEmpty(replyTag) && content.startsWith(replyTag)) {
                content = content.substring(replyTag.length(), content.length());
            }
        }

        if (TextUtils.isEmpty(content)) {
            showToast(R.string.comment_no_text);
            return;
        }

        DeviceUtils.hideKeyboard(editText);

        // onSuccess and onError both hide the progress view again.
        sendProgress.show();
        final Comment comment = new Comment(sponsor.getId(), sponsorType, sourceId, source.code, content, rootId, parentId);
        new AddCommentRequest(this).addComment(comment);
    }

    /**
     * Builds a display copy of the sent comment from the request comment and the sponsor, stamped
     * with the local current time. If either is missing, the copy is null, but the listener and
     * the bus are still called with it.
     */
    @Override
    public void onSuccess(AddCommentRequest request, boolean result, Comment comment) {
        if (result) {
            Comment2 comment2 = null;
            final Profile sponsor = getSponsorByType();
            if (comment != null && sponsor != null) {
                comment2 = new Comment2();
                comment2.message = comment.message;
                comment2.parentId = comment.parentId;
                comment2.rootId = comment.rootId;
                comment2.createTime = DateUtils.nowDateTime();
                comment2.uid = sponsor.getId();
                comment2.nickName = sponsor.getName();
                comment2.avatarUrl = sponsor.getAvatarUrl();

                if (replyTo != null) {
                    comment2.parentNickName = replyTo.nickName;
                }
            }

            replyTo = null;
            sendProgress.hide();
            editText.setText("");

            if (listener != null) {
                listener.onCommentSent(comment2);
            }

            FragmentSpec spec = new FragmentSpec(source, sourceId, comment2);
            ObjectBus.getInstance().post(spec);

            showToast(R.string.comment_send_successfully);
        } else {
            // A false result is routed to onError as a non-response error, so the failure toast is
            // shown.
            onError(request, null, new Exception("Unknown!"), false);
        }
    }

    @Override
    public void onError(AddCommentRequest request, Call call, Exception e, boolean isResponseError) {
        Logger.error(e);
        sendProgress.hide();
        // When isResponseError is true, no toast is shown here.
        if (!isResponseError) {
            showToast(R.string.comment_send_fail);
        }
    }

    private void showToast(@StringRes int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
