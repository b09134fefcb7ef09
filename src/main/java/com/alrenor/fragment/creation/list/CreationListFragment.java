/*
 * Shows the paged creation list with pull-to-refresh. loadData and onLoadMoreRequested both call
 * requestList, which builds a CreationListLoader for the current page with this fragment as
 * callback; onLoaded appends a non-empty page and advances page. Refresh goes through loadItems,
 * whose ListLoadCallback passes the first page to the PullToRefreshHandler, and onPageLoaded
 * replaces the list and moves page past the loaded one. page starts at 1, and page <= 1 selects
 * the full-screen loading, empty and error states.
 */
package com.alrenor.fragment.creation.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.model.community.ProjectItem;
import com.alrenor.model.community.ProjectList;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CreationListFragment extends LoadingFragment
        implements CreationListAdapter.CreationClickListener,
        CreationListLoader.ListRequestCallback,
        FooterAdapter.LoadMoreListener,
        PullToRefreshHandler.PageLoader<ProjectItem> {

    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private CreationListAdapter adapter;
    private View rootView;
    /**
     * Package-private so ListLoadCallback can hand refresh results to it; its page size of 10
     * matches CreationListLoader.PAGE_SIZE.
     */
    PullToRefreshHandler<ProjectItem> pager;
    /**
     * Next page to request; only a non-empty onLoaded advances it, and onPageLoaded sets it.
     */
    private int page = 1;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        requestList();
    }

    @Override
    public void onLoadMoreRequested() {
        requestList();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creation, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fc_recycler_view);
            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            pager = new PullToRefreshHandler<>(this, refreshLayout, 10);
            setupRecyclerView();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // With no item animator, appended or replaced rows redraw without change animations.
        recyclerView.setItemAnimator(null);

        int paddingDivider = getResources().getDimensionPixelSize(R.dimen.creation_space);
        recyclerView.addItemDecoration(new SpacingDecoration(paddingDivider));

        adapter = new CreationListAdapter(recyclerView, 10);
        adapter.setLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Does nothing before setupRecyclerView has created the adapter.
     */
    private void requestList() {
        if (adapter != null) {
            if (page <= 1) {
                showLoading();
            }
            CreationListLoader request = new CreationListLoader(this);
            request.load(page);
        }
    }


    @Override
    public void onItemClick(ProjectItem item) {
        // Inactive items are not opened, and null is ignored.
        if (item != null && item.isActive) {
            CreationIntroduceFragment.launch(item.id);
        }
    }

    @Override
    public void onLoaded(ProjectList list, int pageIndex) {
        List<ProjectItem> items = list.items == null ? null : new ArrayList<>(list.items);
        // The footer gets the requested page and the item count, with 0 for a null list, before
        // the outcome is decided.
        adapter.onScrolled(page, items == null ? 0 : items.size());

        // Example: page 1 returning 10 items shows content and moves page to 2. An empty page 1
        // shows the empty state, while an empty later page changes nothing but the footer.
        if (items != null && !items.isEmpty()) {
            showContent();
            page++;
            adapter.appendItems(items);
        } else if (page <= 1) {
            showEmpty();
        }
    }

    @Override
    public void onError(Call call, Exception e, int pageIndex) {
        Logger.error(e);
        // The footer shows the error on every page; the full-screen error appears only on the
        // first page.
        adapter.showError();
        if (page <= 1) {
            showError();
        }
    }

    @Override
    public List<ProjectItem> getCurrentItems() {
        return adapter.showRefreshing();
    }

    @Override
    public void onPageLoaded(@NonNull List<ProjectItem> list, int total, int currentPage) {
        adapter.onScrolled(currentPage, list.size());
        adapter.setItems(list);

        // Example: currentPage 1 sets page to 2, so the next load-more asks for page 2.
        page = currentPage + 1;
    }

    @Override
    public void loadItems(int pageSize) {
        // Reloads from the first page with the given page size
        CreationListLoader loader = new CreationListLoader(new ListLoadCallback(this));
        loader.loadPage(1, pageSize);
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter != null) {
                // Bottom spacing goes below every data row except the last. With 5 items,
                // positions 0 to 3 get it, and position 4 and any later rows get none.
                if (parent.getChildAdapterPosition(view) < (adapter.getDataCount() - 1)) {
                    outRect.bottom = spacing;
                }
            }

        }
    }

}
