/*
 * Shows one creation's cover, title and description above its comment board. createContentView
 * first reads creationId from the arguments; with no arguments it hides the host instead. It then
 * inflates the layout once, keeps the views and restarts the comments on every call. loadData asks
 * ProjectDetailShortRequest for the summary: onSuccess fills the header views and shows content,
 * and onFailure shows the error state. CommentHeightUpdater is posted so that the comment height
 * is set only after layout.
 */
package com.alrenor.fragment.creation.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.ProjectDetailShortRequest;
import com.alrenor.model.community.ProjectSummary;
import com.alrenor.view.CommentView;
import com.alrenor.view.ToolBar;

import okhttp3.Call;

public class CreationDetailFragment extends LoadingFragment implements ProjectDetailShortRequest.ProjectDetailShortListener {
    /**
     * Package-private, like commentContainer and headerImage, because CommentHeightUpdater reads
     * all three to size the comments.
     */
    RelativeLayout loadingContent;
    private ToolBar toolBar;
    private View rootView;
    /**
     * Stays 0 when the arguments lack the key, and loadData sends it as it is.
     */
    private int creationId;
    private TextView titleView;
    private TextView subTitleView;
    CommentView commentContainer;
    PlaceHolderImageView headerImage;

    /**
     * Opens this fragment through the router. readArguments reads the id back under the same
     * "creationId" key.
     */
    public static void launch(int creationId) {
        Bundle args = new Bundle();
        args.putInt("creationId", creationId);
        NavigationHelper.getInstance().getRouter().open(CreationDetailFragment.class.getName(), args);
    }


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the rootView check, so creationId is read on every call, but setSource below
        // only receives the id read at first inflation.
        readArguments();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creation_messable_board, null);
            headerImage = (PlaceHolderImageView) rootView.findViewById(R.id.header_image);
            titleView = (TextView) rootView.findViewById(R.id.title);
            subTitleView = (TextView) rootView.findViewById(R.id.sub_title);
            commentContainer = (CommentView) rootView.findViewById(R.id.comment_container);
            commentContainer.setSource(creationId, ContentType.Creation);
            commentContainer.setSendButtonText(R.string.detail_comment_left_message);
            loadingContent = (RelativeLayout) rootView.findViewById(R.id.loading_content);
            initToolBar();
        }
        // Called on every createContentView, including when the cached rootView is reused.
        commentContainer.onRetry();
        // The comment list fills the space below the header once the layout has been measured
        loadingContent.post(new CommentHeightUpdater(this));
        return rootView;
    }


    public void initToolBar() {
        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
    }

    private void readArguments() {
        final Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            creationId = bundle.getInt("creationId", 0);
        } else {
            // With no arguments the host is hidden on the UI thread, and the rest of
            // createContentView still runs with creationId unchanged.
            ThreadUtils.runOnUiThread(new ReloadRunnable(this));
        }
    }


    @Override
    public void loadData() {
        ProjectDetailShortRequest request = new ProjectDetailShortRequest(this);
        request.loadProjectDetailShort(creationId);
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }


    @Override
    public void onSuccess(ProjectDetailShortRequest request, ProjectSummary projectSummary) {
        // Summary fields go straight into the views, and showContent comes last so the content
        // appears already filled.
        ImageLoader.loadAdaptiveCenterCrop(projectSummary.coverImageUrl, headerImage);
        titleView.setText(projectSummary.name);
        subTitleView.setText(projectSummary.description);
        showContent();
    }

    @Override
    public void onFailure(ProjectDetailShortRequest request, Call call, Exception e) {
        showError();
    }
}
