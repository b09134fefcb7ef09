/*
 * Builds the role recommendation screen in two stages: RecommendListRequest returns a
 * CharacterRanking that fills header sections 0 to 4 of multiTypeData, and then paged feed items
 * are fetched into section 5. The adapter's load-more request fetches the next page.
 * Pull-to-refresh, login and some status events reload section 5 through fetchFirstPage and the
 * PullToRefreshHandler pager, which calls back into the PageLoader methods here. multiTypeData and
 * pageNum are shared with the callback classes.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.net.HttpClient;
import base.lib.logging.Logger;
import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.fragment.NavigationHelper;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Progress;
import com.alrenor.data.RoleStatusEvent;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.RecommendListRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.view.FooterAdapter;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterRanking;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.FeedListData;
import com.alrenor.view.PullToRefreshHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import okhttp3.Call;

public class RoleRecommendFragment extends LoadingFragment implements RecommendListRequest.RecommendListListener, PullToRefreshHandler.PageLoader<FeedItem>, FooterAdapter.LoadMoreListener {


    private View rootView;
    private RecyclerView recyclerView;
    RoleRecommendAdapter2 adapter;

    /**
     * Holds the sections shown by RoleRecommendAdapter2, indexed 0 to 5, so the array from
     * showRefreshing must have at least six slots. Section 5 receives only FeedItem objects, and
     * findRoleById relies on that.
     */
    TextBundle[] multiTypeData;
    private PtrFrameLayout refreshLayout;

    private CharacterRanking pageData;
    PullToRefreshHandler<FeedItem> pager;
    /**
     * The same page size serves the adapter, the pager and each next-page request.
     */
    private final int pageSize = 20;
    int pageNum = 1;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and reused when the view is recreated, but multiTypeData is
        // reset on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_role_recommend, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);

            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayout);
            recyclerView.setItemAnimator(null);

            adapter = new RoleRecommendAdapter2(recyclerView, pageSize);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);

            pager = new PullToRefreshHandler<>(this, refreshLayout, pageSize);

        }
        // Unregistered again in onDestroyView, before the superclass call.
        EventBus.getInstance().register(this);

        multiTypeData = RoleRecommendAdapter2.showRefreshing();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void loadData() {
        loadInitialData();
    }

    private void loadInitialData() {
        // The loading screen appears only while pageNum is still 1, before a feed page has been
        // added, so later reloads keep the current content visible.
        if (pageNum == 1) {
            showLoading();
        }
        new RecommendListRequest(this).loadRecommendList();
    }

    /**
     * limit replaces the page size, so a single request for page 1 can refetch as many items as
     * are already shown.
     */
    private void fetchFirstPage(int limit) {
        HttpClient.getInstance().postMap(ApiEndpoint.ROLE_RECOMMEND_FEED_LIST.getUrl(),
                new HttpClient.RequestParams().add("pageNum", 1)
                        .add("pageSize", limit).getParams(),
                FeedListData.class, new FirstPageCallback(this));
    }


    private void fetchNextPage() {
        HttpClient.getInstance().postMap(ApiEndpoint.ROLE_RECOMMEND_FEED_LIST.getUrl(),
                new HttpClient.RequestParams().add("pageNum", pageNum)
                        .add("pageSize", pageSize).getParams(),
                FeedListData.class, new LoadMoreCallback(this));
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onSuccess(RecommendListRequest request, CharacterRanking data) {
        pageData = data;

        // Sections 0, 2 and 4 each hold one Integer equal to their index; section 1 holds the hot
        // roles as an array, and section 3 holds the new roles as the list itself.
        multiTypeData[0] = new TextBundle();
        multiTypeData[0].items.add(Integer.valueOf(0));

        List<CharacterInfo> hotCharacters = pageData.hotCharacters;
        // A null list leaves this section as it was.
        if (hotCharacters != null) {
            CharacterInfo[] characters = hotCharacters.toArray(new CharacterInfo[hotCharacters.size()]);
            TextBundle bundle = new TextBundle();
            bundle.items.add(characters);
            multiTypeData[1] = bundle;
        }

        TextBundle bundle = new TextBundle();
        bundle.items.add(Integer.valueOf(2));
        multiTypeData[2] = bundle;

        List<CharacterInfo> characters = pageData.newCharacters;
        if (characters != null) {
            TextBundle bundle_ = new TextBundle();
            bundle_.items.add(characters);
            multiTypeData[3] = bundle_;
        }

        TextBundle bundle_4 = new TextBundle();
        bundle_4.items.add(Integer.valueOf(4));
        multiTypeData[4] = bundle_4;

        // The feed is fetched only after the ranking arrives; on a repeated loadData with pageNum
        // above 1, this requests page pageNum rather than page 1.
        fetchNextPage();
    }

    @Override
    public void onError(RecommendListRequest request, Call call, Exception e) {
        Logger.error(e);
        // Once a page has been shown, a failed ranking request is only logged.
        if (pageNum <= 1) {
            showError();
        }
    }

    /**
     * Returns the sponsorInfo of the first feed item whose id matches, or null if none does; the
     * returned object is the same one the adapter displays.
     */
    private CharacterInfo findRoleById(int roleId) {
        List<Object> items = multiTypeData[5].items;
        for (int i = 0; i < items.size(); ++i) {
            FeedItem item = (FeedItem) items.get(i);
            if (roleId == item.sponsorInfo.getId()) {
                return item.sponsorInfo;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(NameHolder e) {
        Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + e);
        // Refetches as many items as are already loaded; with none loaded, the request asks for
        // zero.
        fetchFirstPage(multiTypeData[5].items.size());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStatusChanged(Progress statusChanged) {
        // Events whose total equals 1 cause no reload.
        if (statusChanged.total != 1) {
            fetchFirstPage(multiTypeData[5].items.size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleUpdated(RoleStatusEvent event) {
        CharacterInfo info = findRoleById(event.roleId);
        if (info != null) {
            // The counts are written into the shared object in place, so a full
            // notifyDataSetChanged is enough to redraw them.
            info.likeCount = event.likeCount;
            info.commentCount = event.commentCount;
            info.liked = event.liked;
            adapter.notifyDataSetChanged();
        }
    }

    public static void open() {
        NavigationHelper.getInstance().getNavigator().open(RoleRecommendFragment.class.getName(), null);
    }


    @Override
    public void onLoadMoreRequested() {
        fetchNextPage();
    }

    @Override
    public List<FeedItem> getCurrentItems() {
        // Returns the section's own list rather than a copy, so the pager reads the same list the
        // adapter shows.
        return (List) multiTypeData[5].items;
    }

    @Override
    public void onPageLoaded(@NonNull List<FeedItem> items, int oldSize, int newSize) {
        multiTypeData[5].items = (List) items;
        adapter.setSections(multiTypeData);
        // With newSize 2, pageNum becomes 3, and the next fetchNextPage requests page 3.
        pageNum = newSize + 1;
    }

    @Override
    public void loadItems(int limit) {
        // Called by the pager; the result comes back through FirstPageCallback.
        fetchFirstPage(limit);
    }
}
