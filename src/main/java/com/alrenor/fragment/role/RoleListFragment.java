/*
 * Tab page inside a HeaderTabsFragment that shows a filtered, paged three-column grid of
 * CharacterInfo entries. onCreateView builds the RecyclerView, RoleAdapter and RoleListLoader once
 * and reuses them. Initial loads, load-more requests and Level or Code bus events all go through
 * ensureStatusAdapter, which asks the loader for the current page with filterId. onRolesLoaded
 * pads short pages, appends them and advances page after a non-empty result, and first-page
 * results also switch between the empty, error and content states and update the header padding.
 * Clicks on a role open its detail page.
 */
package com.alrenor.fragment.role;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.obus.Bus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.data.Code;
import com.alrenor.data.Level;
import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.fragment.base.RecyclerViewFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.role.request.RoleListLoader;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ScrollListenerRecyclerView;
import com.alrenor.view.ScrollableView;

import java.util.List;

import okhttp3.Call;

public class RoleListFragment extends RecyclerViewFragment implements RoleListLoader.Callback2,
        RoleAdapter.Listener, ScrollableView.ScrollableProvider, FooterAdapter.LoadMoreListener {

    /**
     * Sent with every page request, so it should be set before the first load.
     */
    private long filterId;
    /**
     * Must be set before onCreateView, which reads its header height and registers it as the
     * scroll listener.
     */
    private HeaderTabsFragment pageHost;

    private View rootView;
    private ScrollListenerRecyclerView recyclerView;
    private RoleAdapter adapter;
    private RoleListLoader loader;
    /**
     * Set by each request and cleared in markStopped, which then runs pageHost.updatePadding once
     * more.
     */
    private boolean refreshPending;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty result, so a
     * failed or empty load asks for the same page again.
     */
    private int page = 1;

    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    public void setPageHost(HeaderTabsFragment pageHost) {
        this.pageHost = pageHost;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree, adapter and loader are built only on the first call and kept after the
        // view is destroyed, so items already loaded stay in the adapter.
        if (rootView == null) {
            int contentPadding = pageHost.getHeaderHeight();
            rootView = inflater.inflate(R.layout.fragment_home_role, null);
            recyclerView = (ScrollListenerRecyclerView) rootView.findViewById(R.id.recycler_view);
            // Top padding equal to the header height, together with setClipToPadding(false), makes
            // the first row start below the header while items still scroll underneath it.
            recyclerView.setPadding(0, contentPadding, 0, 0);
            recyclerView.setScrollListener(pageHost);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.setClipToPadding(false);
            recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.role_space)));
            // The threshold of 18 matches the full page size checked in onRolesLoaded. Normal mode
            // sends every click to onItemSelected.
            adapter = new RoleAdapter(recyclerView, 18, RoleAdapter.SelectMode.Normal);
            adapter.setLoadMoreListener(this);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            loader = new RoleListLoader(this);
        }
        // Reset on every view creation, even though the adapter keeps its items.
        page = 1;
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        Bus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (refreshPending) {
            refreshPending = false;
            pageHost.updatePadding(recyclerView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.getDefault().unregister(this);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void loadData() {
        ensureStatusAdapter();
    }

    private void ensureStatusAdapter() {
        // Only the first page replaces the grid with the loading state; later pages load behind
        // the footer.
        if (page <= 1) {
            showLoading();
        }
        refreshPending = true;
        if (loader != null) {
            loader.requestPage(page, filterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChangedEvent(Level event) {
        reloadFromStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(Code event) {
        reloadFromStart();
    }

    /**
     * Does nothing before the first onCreateView, when no adapter exists. Otherwise it clears the
     * grid, restarts from page 1, scrolls the header back and fetches again.
     */
    private void reloadFromStart() {
        if (adapter != null) {
            adapter.shouldShowFooter();
            page = 1;
            pageHost.resetHeaderScroll();
            ensureStatusAdapter();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void onItemSelected(CharacterInfo info) {
        if (info != null) {
            // Reached only for entries with a positive profileId, because the adapter ignores
            // clicks on placeholders.
            RoleDetailFragment2.start(info.profileId);
        }
    }

    @Override
    public void onDataChanged() {

    }

    // Fills the last row of the 3-column grid with placeholder entries (id -1).
    private List<CharacterInfo> padToMultipleOfThree(List<CharacterInfo> data) {
        if (data != null && data.size() > 0) {
            // Example: 7 entries leave a remainder of 1, so 2 placeholders are added to make 9.
            // The list passed in is changed in place and returned.
            int rema = data.size() % 3;
            if (rema > 0) {
                for (int i = 0; i < 3 - rema; i++)
                    data.add(new CharacterInfo(-1, "", ""));
            }
        }
        return data;
    }

    @Override
    public void onRolesLoaded(CharacterListData data, int dataSource) {
        int size = 0;
        if (data != null && data.characters != null) {
            size = data.characters.size();
        }
        // Gets the page number that was just requested, because page is incremented only
        // afterwards.
        adapter.onScrolled(page, size);
        if (size == 0) {
            if (page <= 1) {
                showEmpty();
                pageHost.updatePadding(recyclerView);
            }
        } else {
            // A full page of 18 is used as it is, and any other size is padded.
            List<CharacterInfo> newModels = size != 18 ? padToMultipleOfThree(data.characters) : data.characters;
            adapter.addItems(newModels);
            if (page <= 1) {
                restoreOriginal();
                pageHost.updatePadding(recyclerView);
            }
            page++;
        }
    }

    @Override
    public void onRolesLoadFailed(Call call, Exception exception, int dataSource) {
        Logger.error("RoleFragment, onRoleModelRequestFail =" + exception);
        if (adapter != null) {
            adapter.showError();
        }
        // Only a failed first page replaces the grid with the error state; later failures are
        // shown by the adapter alone.
        if (page <= 1) {
            showError();
            pageHost.updatePadding(recyclerView);
        }

    }

    @Override
    public ScrollableView getScrollable() {
        return recyclerView;
    }

    /**
     * Uses the same offsets as RoleAdapter.SpacingDecoration: spacing on the right and top of
     * every cell, and on the left only for first-column positions 0, 3, 6 and so on.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.top = spacing;
            if (parent.getChildAdapterPosition(view) % 3 == 0) {
                outRect.left = spacing;
            }
        }
    }

}
