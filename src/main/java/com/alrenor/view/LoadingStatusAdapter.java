/*
 * Single-item adapter that fills a RecyclerView with one LoadingStatusView for loading, error and
 * empty states. The show methods pass straight to that view, and its refresh requests are
 * forwarded to the listener set with setRefreshListener.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LoadingStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadingStatusView.OnRefreshListener  {

    private final LoadingStatusView statusView;

    private LoadingStatusView.OnRefreshListener refreshListener;

    public LoadingStatusAdapter(Context context) {
        // The one status view is created here and returned by every onCreateViewHolder call.
        statusView = new LoadingStatusView(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes the status view to the parent's height minus its top padding, for example 800
        // minus 16 gives 784, so it fills the visible list.
        int height = parent.getHeight() - parent.getPaddingTop();
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        statusView.setLayoutParams(params);
        statusView.setOnRefreshListener(this);
        return new LoadingViewHolder(this, statusView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public void onRefresh() {
        LoadingStatusView.OnRefreshListener listener = refreshListener;
        // With no listener set the refresh request is dropped.
        if(listener != null) {
            listener.onRefresh();
        }
    }

    public void setRefreshListener(LoadingStatusView.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public LoadingStatusView getStatusView() {
        return statusView;
    }

    public void showLoading() {
        statusView.showLoading();
    }

    public void showError() {
        statusView.showError();
    }

    public void showErrorCode(int code) {
        statusView.showError(code);
    }

    public void showErrorMessage(String message) {
        statusView.showError(message);
    }

    public void showEmpty() {
        statusView.showEmpty();
    }

    public void showEmptyCode(int code) {
        statusView.showEmpty(code);
    }

    public void showEmptyMessage(String message) {
        statusView.showEmpty(message);
    }
}
