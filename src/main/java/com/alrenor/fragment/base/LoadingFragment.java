/*
 * Base fragment that shows a LoadingStatusView over its content until data arrives. onCreateView
 * takes the subclass layout and finds the content, status and toolbar views; onViewCreated then
 * hands loadData to ThreadUtils.runOnMain. The subclass calls one of the show methods to switch
 * between content, loading, error and empty. Every state other than content hides the content
 * view, and a retry in the status view comes back through onRefresh to loadData.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import base.fragment.BaseFragment;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.view.LoadingStatusView;
import com.alrenor.view.ToolBar;

public abstract class LoadingFragment extends BaseFragment implements LoadingStatusView.OnRefreshListener {
	LoadingStatusView loadingStatusView;
	private ToolBar toolBar;
	private View contentView;

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The subclass layout must contain loading_content and loading_status; header_bar may be
		// absent, since every toolBar use is null-checked.
		View view = createContentView(inflater, container, savedInstanceState);

		contentView = view.findViewById(R.id.loading_content);
		toolBar = (ToolBar) view.findViewById(R.id.header_bar);
		loadingStatusView = (LoadingStatusView) view.findViewById(R.id.loading_status);
		loadingStatusView.setOnRefreshListener(this);

		return view;
	}

	public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ThreadUtils.runOnMain(new LoadDataRunnable(this));
	}

	protected boolean shouldShowToolBarProgress() {
		return true;
	}

	public abstract void loadData();

	public void showContent() {
		// While this fragment or its parent fragment is animating, the call is reposted every 20
		// ms until the flag clears, so the switch waits for the transition to finish.
		if (animating) {
			ThreadUtils.runOnMainDelayedMillis(20, new ShowContentDelayedRunnable(this));
		} else {
			Fragment parent = getParentFragment();
			if (parent instanceof BaseFragment && ((BaseFragment) parent).animating) {
				ThreadUtils.runOnMainDelayedMillis(20, new ShowContentWhenAttachedRunnable(this));
			} else {
				if (shouldShowToolBarProgress() && toolBar != null) {
					toolBar.setActionVisible(true);
				}
				contentView.setVisibility(View.VISIBLE);
				// Content becomes visible at once while the status view fades to alpha 0 over 300
				// ms; FadeOutListener receives the animation's events.
				loadingStatusView.animate().alpha(0)
						.setInterpolator(new DecelerateInterpolator())
						.setDuration(300).setListener(new FadeOutListener(this));
			}
		}
	}

	public void showLoading() {
		// Hides the toolbar action while loading, and showContent shows it again; the error and
		// empty methods leave it as it is.
		if (shouldShowToolBarProgress() && toolBar != null) {
			toolBar.setActionVisible(false);
		}
		contentView.setVisibility(View.GONE);
		loadingStatusView.showLoading();
	}

	public void showError() {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showError();
	}

	public void showErrorCode(int codeRes) {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showError(codeRes);
	}

	public void showErrorMessage(String errorMessage) {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showError(errorMessage);
	}

	/**
	 * Same effect as showEmpty.
	 */
	public void showNoContent() {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showEmpty();
	}

	public void showEmptyCode(int codeRes) {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showEmpty(codeRes);
	}

	public void showEmptyMessage(String emptyMessage) {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showEmpty(emptyMessage);
	}

	public void showEmpty() {
		contentView.setVisibility(View.GONE);
		loadingStatusView.showEmpty();
	}

	public boolean isLoading() {
		return loadingStatusView.isLoading();
	}

	@Override
	public void onRefresh() {
		loadData();
	}
}
