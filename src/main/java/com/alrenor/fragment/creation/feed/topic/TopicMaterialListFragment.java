/*
 * Material tab shared by topic and collection details: a staggered grid of materials below the
 * parent's header that loads more pages at the bottom. The parent passes the first page through
 * setData and the request parameters through setParams before the view exists. onCreateView then
 * shows either an empty state or the grid seeded with that page. Each load-more request sends
 * pageSize, pageNum and those parameters to the collection or material list endpoint, and
 * MaterialPageCallback appends the result. Event bus messages, registered in onCreateView and
 * unregistered in onDestroy, update or remove items in place.
 */
package com.alrenor.fragment.creation.feed.topic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.fragment.creation.material.list.MaterialAdapter;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.MaterialPack;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingStatusView;
import com.alrenor.view.ScrollListenerRecyclerView;
import com.alrenor.view.ScrollListenerScrollView;
import com.alrenor.view.ScrollableView;
import com.alrenor.view.waterfall.WaterfallSpacing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述: Tab页，用于素材列表等.
 * 注意以下Fragment区别：
 * {@link TopicDetailFragment} 顶层容器
 * {@link TopicMaterialListFragment} 业务类型页面
 */
public class TopicMaterialListFragment extends ContentFragment<List<ProjectMaterial>> implements FooterAdapter.LoadMoreListener {
    /**
     * Page size for every load-more request and for the adapter; it matches the 10 that the
     * collection detail uses for its first request.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Set by the parent through setParams and merged after pageSize and pageNum, so a key with the
     * same name here overrides them.
     */
    private Map<String, Object> extraParams;
    /**
     * Starts at 2 because page 1 arrives through setData. It rises only when a page returns
     * materials, so an empty or failed page is asked for again.
     */
    private int pageNum = 2;//加载更多时请求的下一页页码
    private ScrollListenerRecyclerView recyclerView;
    private ScrollListenerScrollView scrollView;
    private LoadingStatusView statusView;
    private MaterialAdapter adapter;
    private boolean loaded;
    /**
     * true sends load-more to the collection detail endpoint; false sends it to the material list
     * endpoint.
     */
    private boolean isCollection;

    public void setParams(boolean isCollection, Map<String, Object> params) {
        this.isCollection = isCollection;
        this.extraParams = params;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_chunibyo_topic_material_list, container, false);
        recyclerView = (ScrollListenerRecyclerView) view.findViewById(R.id.loading_content);
        scrollView = (ScrollListenerScrollView) view.findViewById(R.id.loading_container);
        // The empty-state scroll view and the grid both get header-height padding, since either
        // one may be the visible view.
        scrollView.setPadding(0, parentFragment.getHeaderHeight(), 0, 0);
        statusView = (LoadingStatusView) view.findViewById(R.id.loading_status);

        recyclerView.setPadding(0, parentFragment.getHeaderHeight(), 0, 0);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(WaterfallSpacing.columnCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(null);

        List<ProjectMaterial> list = data;
        // With no first page no adapter is created, so load-more and both event handlers do
        // nothing in this state.
        if (list == null || list.isEmpty()) {
            loaded = true;
            statusView.showEmpty();
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            scrollView.setScrollListener(parentFragment);
        } else {
            loaded = false;
            adapter = new MaterialAdapter(recyclerView, PAGE_SIZE);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            adapter.appendItems(list);
            // Records page 1 as loaded with list.size() items before any load-more.
            adapter.onScrolled(1, list.size());
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setScrollListener(parentFragment);
        }
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {  //滑动到底请求下一页
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", PAGE_SIZE);
        params.put("pageNum", pageNum);
        if (extraParams != null) {
            // e.g. for a topic the request holds pageSize 10, pageNum 2, projectId, settingId and
            // sortBy 0.
            params.putAll(extraParams);
        }
        if (isCollection) {
            HttpClient.getInstance().postMap(ApiEndpoint.CHUNIBYO_COLLECTION_DETAIL.getUrl(), params, MaterialPack.class, new MaterialPageCallback());
        } else {
            HttpClient.getInstance().postMap(ApiEndpoint.GET_MATERIAL_LIST.getUrl(), params, MaterialList.class, new MaterialPageCallback());
        }

    }

    @Override
    public ScrollableView getScrollable() {
        return recyclerView;
    }

    /**
     * Reads the page through getItems and reports it to the adapter with the page number it asked
     * for. e.g. a 10-item page 2 calls onScrolled(2, 10), appends the items, and moves pageNum to
     * 3. A null or empty page reports 0 and leaves pageNum unchanged.
     */
    private class MaterialPageCallback<T extends MaterialList> implements ResponseCallback<T> {
        @Override
        public void onFailure(Call call, Exception ex) {
            Logger.error(ex);
            // With no adapter, when the first page was empty, a failure is only logged.
            if (adapter != null) {
                adapter.showError();
            }
        }

        @Override
        public void onResponse(Call call, Response response, @NonNull T bundle) {
            if (adapter != null) {
                List<ProjectMaterial> materials = bundle.getItems();
                int newSize = materials == null ? 0 : materials.size();
                adapter.onScrolled(pageNum, newSize);
                if (newSize > 0) {
                    adapter.appendItems(materials);
                    pageNum++;
                }
            }
        }
    }

    /**
     * Delivered on the main thread; the adapter applies the change and the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialEvent(MaterialUpdatedEvent event) {
        if (adapter != null) {
            adapter.updateItem(event);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MaterialRef ref) {
        if (adapter != null) {
            adapter.removeItem(ref.materialId);
            adapter.notifyDataSetChanged();
        }
    }
}
