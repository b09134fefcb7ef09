/*
 * Shows one setting category's materials as a two-column staggered grid under a full-width header,
 * paging through the material list endpoint ten items at a time. loadList posts a query built from
 * tabItem and the current page, and MaterialListCallback appends each page and advances page. Pull
 * to refresh goes through PullToRefreshHandler, which is given this fragment as its PageLoader;
 * its loadItems and onPageLoaded reload from page 1 and replace the list. Bus events update
 * counts, remove deleted items, or change the sort and restart from page 1. setTabItem must be
 * called before the view is created, since the header holder and every query read tabItem.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.lib.net.HttpClient;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.data.SettingChangedEvent;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.Setting;
import com.alrenor.model.community.SettingQuery;
import com.alrenor.model.community.SettingRecommend;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;
import com.alrenor.view.cycletext.CyclePagerView;
import com.alrenor.view.cycletext.TextLoopAdapter;
import com.alrenor.view.cycletext.TextLoopItem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个设定分类下的素材列表页面
 */
public class MaterialChildFragment extends LoadingFragment implements FooterAdapter.LoadMoreListener, PullToRefreshHandler.PageLoader<ProjectMaterial> {

    /**
     * Package-visible so MaterialListCallback can reach the adapter.
     */
    MaterialAdapter adapter;
    private TabItem tabItem;
    /**
     * Also passed to the adapter as its loadWhenLeft value and to PullToRefreshHandler.
     */
    private final int pageSize = 10;
    /**
     * Next page to request, starting at 1; a value of 1 or less marks a first-page request, which
     * drives the full-screen loading, empty and error states in loadList and MaterialListCallback.
     */
    int page = 1;
    private final int columnCount = 2;
    private View rootView;
    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Package-visible so MaterialRefreshCallback can pass results and failures to it.
     */
    PullToRefreshHandler<ProjectMaterial> pageLoader;

    /**
     * Per-tab query parameters: parentId and materialId are copied from the Setting's projectId
     * and id, and sortIndex is sent as the query's sortBy.
     */
    public static class TabItem {
        public int parentId;
        public int materialId;
        public Setting material;
        public int sortIndex;
        public Class<? extends base.fragment.BaseFragment> targetClass;

        public TabItem(Setting material, int sortIndex, Class<? extends base.fragment.BaseFragment> targetClass) {
            this.parentId = material.projectId;
            this.materialId = material.id;
            this.material = material;
            this.sortIndex = sortIndex;
            this.targetClass = targetClass;
        }
    }

    @Override
    public void loadData() {
        loadList();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy, adapter, header and refresh handler are built once per fragment
        // instance; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_child, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount,
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);

            View header = LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_material_head_item, null, false);
            // The header's constructor reads tabItem.material, so tabItem must already be set
            // here.
            MaterialItemHolder headHolder = new MaterialItemHolder(header);
            // The header holder makes the adapter reserve position 0 and enable edge spacing.
            adapter = new MaterialAdapter(recyclerView, pageSize, headHolder);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);

            /*下拉刷新*/
            ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            pageLoader = new PullToRefreshHandler<>(this, ptrFrameLayout, pageSize);
        }
        // Registers on every createContentView call. The matching unregister is in onDestroyView().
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
        // Pairs with the register call in createContentView, so bus events stop reaching a
        // fragment without a view.
        ObjectBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        loadList();
    }

    /**
     * Restarts from the top: scrolls to the first row, empties the adapter, and resets page to 1
     * so loadList shows the loading state and the callback treats the response as a first page.
     */
    public void refresh() {
        recyclerView.scrollToPosition(0);
        if (adapter != null) {
            adapter.canLoadMore();
        }
        page = 1;
        loadList();
    }

    /**
     * Requests the page held in page with pageSize items; on success MaterialListCallback
     * increments page and appends the results.
     */
    private void loadList() {
        if (page <= 1) {
            showLoading();  // 第一页显示加载状态
        }
        SettingQuery query = new SettingQuery();
        query.projectId = tabItem.parentId;
        query.settingId = tabItem.materialId;
        query.sortBy = tabItem.sortIndex;
        query.pageNum = page;
        query.pageSize = pageSize;

        HttpClient client = HttpClient.getInstance();
        client.postObject(ApiEndpoint.GET_MATERIAL_LIST.getUrl(), query, MaterialList.class,
                new MaterialListCallback(this));
    }

    public void setTabItem(TabItem tabItem) {
        this.tabItem = tabItem;
    }

    /**
     * 更新素材的评论数、点赞数和点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectEvent(MaterialUpdatedEvent event) {
        // updateItem sends no notification, so the whole list is redrawn here.
        if (adapter != null) {
            adapter.updateItem(event);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialEvent(MaterialRef event) {
        // removeItem sends no notification either; the full redraw also shifts the positions that
        // follow the removed item.
        if (adapter != null) {
            adapter.removeItem(event.materialId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 排序变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChanged(SettingChangedEvent event) {
        // Only the tab whose setting id matches reacts; it adopts the new sort value and reloads
        // from page 1.
        if (tabItem.materialId == event.settingId) {
            tabItem.sortIndex = event.sortIndex;
            refresh();
        }
    }

    @Override
    public List<ProjectMaterial> getCurrentItems() {
        return adapter.showRefreshing();
    }

    @Override
    public void onPageLoaded(List<ProjectMaterial> items, int total, int page) {
        // Replaces the whole list with the refreshed items and sets page to the one after the page
        // just loaded, e.g. after page 1 the next loadList asks for page 2.
        adapter.onScrolled(page, items.size());
        adapter.setItems(items);
        this.page = page + 1;
    }

    @Override
    public void loadItems(int limit) {
        SettingQuery query = new SettingQuery();
        query.projectId = tabItem.parentId;
        query.settingId = tabItem.materialId;
        query.sortBy = tabItem.sortIndex;
        query.pageNum = 1;
        query.pageSize = limit;
        HttpClient client = HttpClient.getInstance();
        client.postObject(ApiEndpoint.GET_MATERIAL_LIST.getUrl(), query, MaterialList.class,
                new MaterialRefreshCallback(this));
    }

    /**
     * Inner class so it can read the fragment's tabItem when it is constructed and bound.
     */
    public class MaterialItemHolder extends MaterialAdapter.MaterialHeaderHolder {
        private ImageView backgroundImage;
        private ImageView effectImage;
        private CyclePagerView cycleText;
        private MaterialTagView tagView;

        public MaterialItemHolder(View itemView) {
            super(itemView);

            backgroundImage = (ImageView) itemView.findViewById(R.id.bg_image);
            effectImage = (ImageView) itemView.findViewById(R.id.bg_effect_image);
            cycleText = (CyclePagerView) itemView.findViewById(R.id.cycle_text);
            tagView = (MaterialTagView) itemView.findViewById(R.id.material_tag);
            List<TextLoopItem> texts = new ArrayList<>(); // 加入文字
            SettingRecommend recommend = tabItem.material.recommend;

            // With a recommendation, two cycling entries are built: entry 0 shows desc as HTML and
            // entry 1 shows title and intro; without one the cycler gets an empty list.
            if (recommend != null) {
                int fake = 2;
                for (int i = 0; i < fake; ++i) {
                    TextLoopItem item = new TextLoopItem();
                    if (i == 0) {
                        item.setHtmlLayout(true);
                        item.setFirstText(recommend.desc);
                    } else if (i == 1) {
                        item.setHtmlLayout(false);
                        item.setSecondText(recommend.title);
                        item.setExtraText(recommend.intro);
                    }
                    texts.add(i, item);
                }
            }
            cycleText.setAdapter(new TextLoopAdapter(cycleText, texts));

            StaggeredGridLayoutManager.LayoutParams lps =
                    new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the header stretch across both grid columns.
            lps.setFullSpan(true);
            itemView.setLayoutParams(lps);
        }

        @Override
        public void bindHeader() {
            Setting item = tabItem.material;

            // A setting with no tags hides the tag strip and effect image and uses a 140dp
            // background; with tags the background grows to 205dp.
            if (item.mtagList.size() <= 0) {
                tagView.setVisibility(View.GONE);
                effectImage.setVisibility(View.GONE);
                backgroundImage.getLayoutParams().height = DeviceUtils.dpToPx(MaterialChildFragment.this.getContext(), 140.0F);
            } else {
                tagView.setVisibility(View.VISIBLE);
                effectImage.setVisibility(View.VISIBLE);
                tagView.setData(item.mtagList);
                backgroundImage.getLayoutParams().height = DeviceUtils.dpToPx(MaterialChildFragment.this.getContext(), 205.0F);
            }
            // The height was changed directly on the existing layout params, so a new layout pass
            // has to be requested.
            backgroundImage.requestLayout();
            Context context = itemView.getContext();
            ImageLoader.loadAdaptiveCenterCrop(item.defaultImageUrl, backgroundImage);
            // The same image is loaded again for the effect view: center-cropped, scaled to 50dp
            // wide, then blurred.
            ImageLoader.loadAdaptiveWithTransforms(item.defaultImageUrl, effectImage,
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                    ImageLoader.Transforms.toWidth(context, DeviceUtils.dpToPx(context, 50.0F)),
                    ImageLoader.Transforms.blurDefault(context));
        }
    }
}
