/*
 * Covers content with one of three states: a loading indicator, an error with a refresh button, or
 * an empty message without one. Each show method switches between the loading and finished parts
 * of the inflated layout, fills the finished part's image and message, and makes this whole view
 * visible. A tap on the refresh button calls the registered OnRefreshListener.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;

public class LoadingStatusView extends FrameLayout implements View.OnClickListener {

    public static interface OnRefreshListener {
        void onRefresh();
    }

    private final View loadingView;
    private final View finishView;
    private final ImageView finishImage;
    private final TextView finishMessage;
    private final View refreshButton;

    private OnRefreshListener refreshListener;

    public LoadingStatusView(Context context) {
        this(context, null);
    }

    public LoadingStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every instance gets the same fixed id, loading_status.
        setId(R.id.loading_status);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added below as one child, so the child views are
        // looked up inside that layout.
        View loadingLayout = inflater.inflate(R.layout.view_loading, this, false);

        loadingView = loadingLayout.findViewById(R.id.view_status_loading);

        finishView = loadingLayout.findViewById(R.id.view_status_finish);
        finishImage = (ImageView)finishView.findViewById(R.id.view_status_finish_image);
        finishMessage = (TextView)finishView.findViewById(R.id.view_status_finish_msg);
        refreshButton = finishView.findViewById(R.id.view_status_finish_refresh);
        refreshButton.setClickable(true);
        refreshButton.setOnClickListener(this);

        addView(loadingLayout);

        // A background set from XML attributes is kept; only a view without one gets the primary
        // background color.
        if (getBackground() == null)
            setBackgroundResource(R.color.background_primary);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        finishView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showError() {
        showError(R.string.loading_status_error);
    }

    public void showError(@StringRes int message) {
        // The String overloads do the work; the resource overloads resolve the text first, and the
        // overloads without arguments use the default messages.
        showError(getContext().getString(message));
    }

    public void showError(String message) {
        loadingView.setVisibility(GONE);
        finishView.setVisibility(VISIBLE);
        finishImage.setImageResource(R.drawable.loading_error);
        finishMessage.setText(message);
        refreshButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showEmpty() {
        showEmpty(R.string.loading_status_empty);
    }

    public void showEmpty(@StringRes int message) {
        showEmpty(getContext().getString(message));
    }

    public void showEmpty(String message) {
        loadingView.setVisibility(GONE);
        finishView.setVisibility(VISIBLE);
        finishImage.setImageResource(R.drawable.loading_empty);
        finishMessage.setText(message);
        refreshButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public boolean isLoading() {
        // True whenever the loading part is visible, even if this view itself has been hidden from
        // outside.
        return loadingView.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button registers this handler.
        OnRefreshListener refreshListener = this.refreshListener;
        if (refreshListener != null)
            refreshListener.onRefresh();
    }
}
