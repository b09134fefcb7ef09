/*
 * Shows one sort page of a tag's materials in a two-column staggered grid, loaded in pages of 10.
 * The first load and each scroll-to-end request go through fetchPage, and its PageLoadCallback
 * appends the results and advances page. Pull-to-refresh goes through a PullToRefreshHandler:
 * loadItems requests a fresh first page, and onPageLoaded, part of the PageLoader interface,
 * replaces the adapter items and resets page. Material update and delete events from ObjectBus are
 * applied to the adapter. setParams must be called before any load, which TagPagerAdapter does.
 */
package com.alrenor.fragment.creation.tag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.list.MaterialAdapter;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.TagQuery;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TagMaterialFragment extends LoadingFragment implements FooterAdapter.LoadMoreListener, PullToRefreshHandler.PageLoader<ProjectMaterial> {

    private View rootView;
    private PageParams params;
    MaterialAdapter adapter;

    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    /**
     * Used both as the request size and as the count given to the adapter.
     */
    private final int pageSize = 10;
    PullToRefreshHandler<ProjectMaterial> pageLoader;
    /**
     * The next page to request, starting at 1. PageLoadCallback advances it, and onPageLoaded
     * resets it.
     */
    int page = 1;
    private final int loadStep = 2;

    @Override
    public void loadData() {
        fetchPage();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once and reused when the view is recreated, so the adapter
        // and the refresh handler keep their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_child, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new MaterialAdapter(recyclerView, pageSize, null);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            pageLoader = new PullToRefreshHandler<>(this, refreshLayout, pageSize);
        }
        // Paired with the unregister in onDestroyView().
        ObjectBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObjectBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        fetchPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialUpdated(MaterialUpdatedEvent e) {
        // The adapter applies the change, and then the whole list is redrawn.
        if (adapter != null) {
            adapter.updateItem(e);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialDeleted(MaterialRef e) {
        if (adapter != null) {
            adapter.removeItem(e.materialId);
            adapter.notifyDataSetChanged();
        }
    }

    public void setParams(PageParams params) {
        this.params = params;
    }

    private void fetchPage() {
        // Nothing is requested without params. The loading screen appears only for the first page,
        // so later pages load under the visible list.
        if (params != null) {
            if (page <= 1) {
                showLoading();
            }
            HttpClient client = HttpClient.getInstance();
            TagQuery tagQuery = new TagQuery(params.tagId, params.sortIndex, page, pageSize);
            // The current page is sent, and PageLoadCallback advances it once results arrive.
            client.postObject(ApiEndpoint.GET_TAG_MATERIAL_LIST.getUrl(), tagQuery, MaterialList.class, new PageLoadCallback(this));

        }
    }

    @Override
    public List<ProjectMaterial> getCurrentItems() {
        return adapter.showRefreshing();
    }

    @Override
    public void onPageLoaded(@NonNull List<ProjectMaterial> list, int currentPageIndex, int nextPage) {
        adapter.onScrolled(nextPage, list.size());
        adapter.setItems(list);
        // Example: a refresh reporting nextPage 1 sets page to 2, so the next scroll-to-end
        // request asks for page 2.
        page = nextPage + 1;
    }

    @Override
    public void loadItems(int perPageSize) {
        // A refresh always asks for page 1, using the size the handler supplies.
        TagQuery materialQuery = new TagQuery(params.tagId, params.sortIndex, 1, perPageSize);
        HttpClient.getInstance().postObject(ApiEndpoint.GET_TAG_MATERIAL_LIST.getUrl(), materialQuery, MaterialList.class, new RefreshCallback(this));
    }

    /**
     * Holds the tag and sort index for one page; fragmentClass names the fragment that
     * TagPagerAdapter looks up.
     */
    public static class PageParams {
        public int tagId;
        public int sortIndex;
        public Class<? extends BaseFragment> fragmentClass;

        public PageParams(int tagId, int sortIndex, Class<? extends BaseFragment> fragmentClass) {
            this.tagId = tagId;
            this.sortIndex = sortIndex;
            this.fragmentClass = fragmentClass;
        }
    }
}
