/*
 * Shows a paged comment list loaded through CommentListRequest, with a CommentSendView below it.
 * setSource must be called first; until then loadComments does nothing. Loading runs when onRetry,
 * onRefresh or the adapter's load-more callback fires. Pages are 1-based, and currentPage moves on
 * only after a non-empty page. The first page uses the full-size loading status view. Comments
 * sent from the bar are inserted at the top without reloading.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.CommentListRequest;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.CommentPage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentView extends FrameLayout implements CommentListRequest.CommentListListener,
        CommentSendView.SendCommentListener, LoadingStatusView.OnRefreshListener,
        CommentAdapter.OnCommentClickListener, FooterAdapter.LoadMoreListener {
    private static final int PAGE_SIZE = 10;
    /**
     * The next page to request, starting at 1.
     */
    private int currentPage = 1;
    private int targetId = -1;
    private ContentType source = null;

    private final RecyclerView recyclerView;
    private final LoadingStatusView loadingStatus;
    private final CommentSendView sendArea;
    private final List<Comment2> comments = new ArrayList<>();
    private final CommentAdapter adapter;
    private final RecyclerView.LayoutManager layoutManager;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final View v = LayoutInflater.from(context).inflate(R.layout.view_comment, this, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        loadingStatus = (LoadingStatusView) v.findViewById(R.id.loading_status);
        loadingStatus.setId(0);
        loadingStatus.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommentAdapter(recyclerView, PAGE_SIZE);
        adapter.setLoadMoreListener(this);
        adapter.setOnCommentClickListener(this);
        recyclerView.setAdapter(adapter);

        sendArea = (CommentSendView) v.findViewById(R.id.send_area);
        sendArea.setOnSendCommentListener(this);

        addView(v);
    }

    public void setSendButtonText(@StringRes int resId) {
        sendArea.setSendButtonText(resId);
    }

    public void setSource(int targetId, @NonNull ContentType type) {
        this.targetId = targetId;
        this.source = type;
        sendArea.setSource(type, targetId);
    }

    public void onRetry() {
        loadComments();
    }

    private void loadComments() {
        if (source == null) {
            return;
        }

        // Only the first page hides the list behind the loading indicator.
        if (currentPage <= 1) {
            recyclerView.setVisibility(GONE);
            loadingStatus.setVisibility(VISIBLE);
            loadingStatus.showLoading();
        }

        new CommentListRequest(this).loadComments(targetId, source.code, currentPage);
    }

    @Override
    public void onLoadMoreRequested() {
        loadComments();
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    @Override
    public void onSuccess(CommentPage commentPage, int state) {
        final List<Comment2> newComments = commentPage.comments;
        int loadCount = newComments == null ? 0 : newComments.size();
        // The adapter is told the page and count on every response, including empty ones.
        adapter.onScrolled(currentPage, loadCount);

        // An empty first page shows the empty state. An empty later page leaves the list and
        // currentPage unchanged.
        if (newComments == null || newComments.isEmpty()) {
            if (currentPage <= 1) {
                recyclerView.setVisibility(GONE);
                loadingStatus.setVisibility(VISIBLE);
                loadingStatus.showEmpty();
            }

            return;
        }

        currentPage += 1;
        // The whole accumulated list is passed to the adapter each time.
        comments.addAll(newComments);
        adapter.setComments(comments);
        recyclerView.setVisibility(VISIBLE);
        loadingStatus.setVisibility(GONE);
    }

    @Override
    public void onError(Call call, Exception e, int state) {
        Logger.error(e);
        adapter.showError();
        // A failure after the first page only updates the adapter. currentPage is unchanged, so
        // the next load requests the same page.
        if (currentPage <= 1) {
            recyclerView.setVisibility(GONE);
            loadingStatus.setVisibility(VISIBLE);
            loadingStatus.showError();
        }
    }

    @Override
    public void onCommentClick(@NonNull Comment2 comment) {
        sendArea.replyTo(comment);
    }

    @Override
    public void onCommentSent(@Nullable Comment2 comment2) {
        // A null comment, which the send bar passes when it could not build one, leaves the list
        // unchanged. Otherwise the comment goes to the top and the list is scrolled to show it.
        if (comment2 != null) {
            comments.add(0, comment2);
            adapter.setComments(comments);
            recyclerView.scrollToPosition(0);
            recyclerView.setVisibility(VISIBLE);
            loadingStatus.setVisibility(GONE);
        }
    }
}
