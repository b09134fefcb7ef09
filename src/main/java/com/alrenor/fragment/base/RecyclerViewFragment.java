/*
 * Base fragment that shows loading, error and empty states inside its own RecyclerView by swapping
 * in a LoadingStatusAdapter and a LinearLayoutManager. The first swap records the RecyclerView's
 * current layout manager and adapter, and restoreOriginal puts them back once real data is ready.
 * loadData runs straight from onViewCreated, and a retry from the status adapter calls it again.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.fragment.BaseFragment;

import com.alrenor.view.LoadingStatusAdapter;
import com.alrenor.view.LoadingStatusView;

public abstract class RecyclerViewFragment extends BaseFragment implements LoadingStatusView.OnRefreshListener {
	private RecyclerView.LayoutManager originalLayoutManager;
	private RecyclerView.LayoutManager layoutManager;

	private RecyclerView.Adapter originalAdapter;
	private LoadingStatusAdapter statusAdapter;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loadData();
	}

	public abstract void loadData();

	protected abstract RecyclerView getRecyclerView();

	/**
	 * Skips setAdapter when this adapter is already attached, so the same adapter is not set a
	 * second time.
	 */
	private void setAdapterSafely(RecyclerView.Adapter adapter) {
		RecyclerView rv = getRecyclerView();

		if (adapter != rv.getAdapter()) {
			rv.setAdapter(adapter);
		}
	}

	private void ensureStatusLayoutManager() {
		final RecyclerView rv = getRecyclerView();

		// The original manager is captured only on the first call; later calls just reattach the
		// same LinearLayoutManager.
		if (layoutManager == null) {
			originalLayoutManager = rv.getLayoutManager();
			layoutManager = new LinearLayoutManager(getContext());
		}

		if (rv.getLayoutManager() != layoutManager) {
			rv.setLayoutManager(layoutManager);
		}
	}

	private void ensureStatusAdapter() {
		final RecyclerView rv = getRecyclerView();

		// As with the manager, the original adapter is captured only once, but setAdapter runs on
		// every call.
		if (statusAdapter == null) {
			originalAdapter = rv.getAdapter();
			statusAdapter = new LoadingStatusAdapter(getContext());
			statusAdapter.setRefreshListener(this);
		}
		rv.setAdapter(statusAdapter);
	}

	/**
	 * Meant to follow a show method. Before one runs, both originals are still null and are
	 * applied as they are.
	 */
	public void restoreOriginal() {
		RecyclerView rv = getRecyclerView();

		rv.setLayoutManager(originalLayoutManager);
		setAdapterSafely(originalAdapter);
	}

	public void showLoading() {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showLoading();
	}

	public void showError() {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showError();
	}

	public void showErrorCode(int codeRes) {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showErrorCode(codeRes);
	}

	public void showErrorMessage(String message) {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showErrorMessage(message);
	}

	public void showEmpty() {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showEmpty();
	}

	public void showEmptyCode(int codeRes) {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showEmptyCode(codeRes);
	}

	public void showEmptyMessage(String message) {
		ensureStatusLayoutManager();
		ensureStatusAdapter();
		statusAdapter.showEmptyMessage(message);
	}

	@Override
	public void onRefresh() {
		loadData();
	}
}
