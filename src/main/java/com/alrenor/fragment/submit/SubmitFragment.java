/*
 * Shows materials filtered by filterId as a paged staggered grid below a tab header owned by
 * HeaderTabsFragment. loadData5 sends a request with the current page and filterId, SubmitCallback
 * appends the results and advances page, and load-more requests then fetch the next page.
 * Event-bus messages reset and reload the list, patch like and comment counts, or drop a removed
 * material. The callback must be set before onCreateView, which reads the header height from it
 * and uses it as the scroll listener.
 */
package com.alrenor.fragment.submit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.data.Selection;
import com.alrenor.data.Span;
import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.fragment.base.RecyclerViewFragment;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.UserPageRequest;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ScrollListenerRecyclerView;
import com.alrenor.view.ScrollableView;
import com.alrenor.view.waterfall.WaterfallSpacing;

import java.util.ArrayList;
import java.util.List;

public class SubmitFragment extends RecyclerViewFragment implements ScrollableView.ScrollableProvider, FooterAdapter.LoadMoreListener {

    /**
     * Used both as the request page size and as the adapter's next-page threshold.
     */
    final private int pageSize = 10;

    ScrollListenerRecyclerView recyclerView;

    SubmitAdapter adapter;

    /**
     * The next page to request, starting at 1. SubmitCallback advances it, and onCreateView and
     * the refresh events set it back to 1.
     */
    int page = 1;

    HeaderTabsFragment callback;

    private long filterId;

    private View rootView;

    /**
     * Holds the same objects as the adapter's list, so onSubmitStatusEvent can edit counts through
     * it.
     */
    List<ProjectMaterial> submitItems = new ArrayList<>();

    /**
     * Set by every load and cleared in markStopped, which then updates the header padding once.
     */
    private boolean pendingRefresh;


    public SubmitFragment() {
    }

    public void setCallback(HeaderTabsFragment callback) {
        this.callback = callback;
    }

    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view tree, the adapter and the bus registration are built only on the first call.
        // Later calls return the cached root, but page is still reset.
        if (rootView == null) {
            int paddingTop = callback.getHeaderHeight();
            rootView = inflater.inflate(R.layout.fragment_submit, null);

            recyclerView = (ScrollListenerRecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(WaterfallSpacing.columnCount, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new WaterfallSpacing());
            // A top padding equal to the header height starts the first row below the header.
            recyclerView.setPadding(0, paddingTop ,0 ,0);
            recyclerView.setScrollListener(callback);

            adapter = new SubmitAdapter(recyclerView, pageSize);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            // Registering only with the first view pairs with the single unregister in onDestroy.
            EventBus.getInstance().register(this);
        }
        page = 1;

        return rootView;
    }


    @Override
    public void markStopped() {
        super.markStopped();
        if (pendingRefresh) {
            pendingRefresh = false;

            callback.updatePadding(recyclerView);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Span e) {
        ensureStatusAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(Selection e) {
        ensureStatusAdapter();
    }

    private void ensureStatusAdapter() {
        // Does nothing before the view exists. Otherwise it clears the list, returns to page 1,
        // resets the header scroll and reloads.
        if (adapter != null) {
            adapter.showRefreshing();
            page = 1;
            callback.resetHeaderScroll();
            loadData5();
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void loadData() {
        loadData5();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitStatusEvent(MaterialUpdatedEvent e) {
        Logger.debug("SubmitFragment, onRecvEvent, e=" + e);
        // Every entry with the matching id is updated, then all rows are rebound to show the new
        // counts.
        for (int i = 0; i < submitItems.size(); i++) {
            if (e.materialId == submitItems.get(i).materialId) {
                submitItems.get(i).likeCount = e.likeCount;
                submitItems.get(i).commentCount = e.commentCount;
            }
        }
        if (adapter != null ) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitRemovedEvent(MaterialRef ref) {
        if (adapter != null ) {
            // removeItem does not notify, so this full redraw is what makes the removal visible.
            adapter.removeItem(ref.materialId);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData5() {
        // Only the first page switches the screen to the loading state; later pages leave the
        // current list in place.
        if (page <= 1) {
            showLoading();
        }

        pendingRefresh = true;

        UserPageRequest request = new UserPageRequest();
        request.pageNum = page;
        request.pageSize = pageSize;
        request.ucid = filterId;

        HttpClient.getInstance().postObject(ApiEndpoint.GET_SUBMIT_LIST.getUrl(), request, MaterialList.class,new SubmitCallback(this));
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads whatever page is current, which SubmitCallback advanced after the last non-empty
        // response.
        loadData();
    }

    @Override
    public ScrollableView getScrollable() {
        return recyclerView;
    }

}
