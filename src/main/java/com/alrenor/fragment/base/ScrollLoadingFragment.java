/*
 * Adds a scroll container to LoadingFragment's state handling. Every loading, error and empty
 * variant calls the base method and then shows the loading_scroll view, while showContent hides
 * it. The layout passed to onViewCreated must contain loading_scroll.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.view.LoadingStatusView;
import com.alrenor.view.ScrollListenerScrollView;

/**
 * 页面状态一站式管理：信息/错误/加载中/空，可刷新，支持ScrollView
 */
public abstract class ScrollLoadingFragment extends LoadingFragment implements LoadingStatusView
        .OnRefreshListener {

    /**
     * Null until onViewCreated runs, so any show method called before that throws.
     */
    private ScrollListenerScrollView scrollView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The lookup comes before super.onViewCreated, so the field is already set if that call
        // reaches any of the show methods overridden here.
        scrollView = (ScrollListenerScrollView) view.findViewById(R.id.loading_scroll);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showContent() {
        super.showContent();
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        super.showError();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorCode(int errorCode) {
        super.showErrorCode(errorCode);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage(String message) {
        super.showErrorMessage(message);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyCode(int code) {
        super.showEmptyCode(code);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyMessage(String message) {
        super.showEmptyMessage(message);
        scrollView.setVisibility(View.VISIBLE);
    }

}
