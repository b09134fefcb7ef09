/*
 * Shows roles in a two-column staggered grid and pages them in from GET_ROLE_LIST, sorted newest
 * or hottest. Paged loads go through reloadRoles, whose RolePageCallback appends each page and
 * advances pageNum; refresh and login reloads go through fetchRoles, which asks for page 1 sized
 * to cover the rows wanted and hands the result to the PullToRefreshHandler via
 * RoleRefreshCallback. The loading flag is set before each request and cleared by the callbacks or
 * onPageLoaded, and it blocks sort taps meanwhile. Events from EventDispatcher patch counts on
 * already loaded rows in place.
 */
package com.alrenor.fragment.creation.list;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.obus.EventDispatcher;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.FragmentSpec;
import com.alrenor.data.NameHolder;
import com.alrenor.data.RoleStatusEvent;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 角色列表
 * Role list fragment.
 */
public class RoleListFragment extends LoadingFragment implements FooterAdapter.LoadMoreListener, PullToRefreshHandler.PageLoader<CharacterInfo> {

    /**
     * Rows per page request; also given to the adapter and the refresh handler.
     */
    private final int pageSize = 10;
    RoleAdapter adapter;
    PullToRefreshHandler<CharacterInfo> loader;
    /**
     * Next page to request; 1 or less makes the next reloadRoles start from an empty list.
     */
    int pageNum = 1;
    private RecyclerView recyclerView;
    private View rootView;
    private PtrFrameLayout refreshLayout;
    private int sortType = 0;                       // 0 最新， 1 最热
    private final int spanCount = 2;
    private TextView sortNewText;
    private TextView sortHotText;
    LinearLayout sortContainer;
    /**
     * True while a request is out; onClick ignores sort taps until a callback or onPageLoaded
     * clears it.
     */
    boolean loading = false;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept once built, so the adapter, loader and loaded rows are reused; only
        // event registration runs on every call, and onDestroyView() unregisters it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_role_list, null);

            sortContainer = (LinearLayout) rootView.findViewById(R.id.sort_container);
            // The sort bar stays hidden until RolePageCallback receives a non-empty page.
            sortContainer.setVisibility(View.GONE);

            // recycler view
            recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new RoleAdapter(recyclerView, pageSize);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);

            // refresh handler
            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            loader = new PullToRefreshHandler<CharacterInfo>(this, refreshLayout, pageSize);

            sortNewText = (TextView) rootView.findViewById(R.id.tv_sort_new);
            sortHotText = (TextView) rootView.findViewById(R.id.tv_sort_hot);
            sortNewText.setSelected(true);
            sortNewText.setTextColor(Color.WHITE);
            sortNewText.setOnClickListener(this);
            sortHotText.setOnClickListener(this);
        }
        EventDispatcher.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void loadData() {
        reloadRoles();
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onLoadMoreRequested() {
        reloadRoles();
    }

    /**
     * Linear scan of the loaded rows by profileId; returns the first match, or null when the role
     * is not loaded.
     */
    private CharacterInfo findRoleById(int id) {
        List<CharacterInfo> characters = adapter.showRefreshing();
        CharacterInfo result;
        for (int i = 0; i < characters.size(); ++i) {
            result = characters.get(i);
            if (id == result.profileId) {
                return result;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(NameHolder nameHolder) {
        Logger.debug("MaterialDeailFragment, AccountLoginEvent, e=" + nameHolder);
        // Only the event_login value triggers a reload, which refetches as many rows as are loaded
        // in one page 1 request, e.g. 30 loaded rows gives pageSize 30, and 0 rows gives pageSize
        // 0.
        if (nameHolder.getValue().equals("event_login")) {
            fetchRoles(adapter.showRefreshing().size());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleUpdated(RoleStatusEvent event) {
        // Copies like and comment state from the event onto the loaded row; roles not in the list
        // are ignored.
        CharacterInfo character = findRoleById(event.roleId);
        if (character != null) {
            character.likeCount = event.likeCount;
            character.commentCount = event.commentCount;
            character.liked = event.liked;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChanged(FragmentSpec spec) {
        if (spec.fragment == ContentType.Role) {
            // spec.position is matched against the role id here, not used as a list index.
            CharacterInfo character = findRoleById(spec.position);
            if (character != null) {
                // Each matching event adds exactly one to the comment count.
                character.commentCount++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps during a request are ignored entirely, including the highlight change.
        if (loading) {
            return;
        }
        if (v.getId() == sortNewText.getId()) {
            sortNewText.setSelected(true);
            sortNewText.setTextColor(Color.WHITE);
            sortHotText.setSelected(false);
            sortHotText.setTextColor(getResources().getColor(R.color.text_normal_primary));
            // Tapping the active sort only restyles; a new sort resets pageNum to 1 so reloadRoles
            // clears the list and starts over.
            if (sortType != 0) {
                sortType = 0;
                pageNum = 1;
                reloadRoles();
            }
        } else if (v.getId() == sortHotText.getId()) {
            sortHotText.setSelected(true);
            sortHotText.setTextColor(Color.WHITE);
            sortNewText.setSelected(false);
            sortNewText.setTextColor(getResources().getColor(R.color.text_normal_primary));
            if (sortType != 1) {
                sortType = 1;
                pageNum = 1;
                reloadRoles();
            }
        }
    }

    @Override
    public void loadItems(int pageSize) {
        fetchRoles(pageSize);
    }

    private void fetchRoles(int pageSize) {
        // Always requests page 1 with the given size, so one response covers every row wanted; the
        // result goes through RoleRefreshCallback to the loader.
        loading = true;
        HttpClient.getInstance().postMap(ApiEndpoint.GET_ROLE_LIST.getUrl(),
                new HttpClient.RequestParams().add("sortBy", sortType).add("pageNum", 1).add("pageSize", pageSize).getParams(),
                CharacterListData.class, new RoleRefreshCallback(this));
    }

    private void reloadRoles() {
        loading = true;
        // First page: clear rows, scroll to top and show the full loading view; later pages are
        // appended beneath the current rows without these steps.
        if (pageNum <= 1) {
            adapter.canLoadMore();
            recyclerView.scrollToPosition(0);
            showLoading();
        }
        HttpClient.getInstance().postMap(ApiEndpoint.GET_ROLE_LIST.getUrl(),
                new HttpClient.RequestParams().add("sortBy", sortType).add("pageNum", pageNum).add("pageSize", pageSize).getParams(), CharacterListData.class, new RolePageCallback(this));
    }

    @Override
    public List<CharacterInfo> getCurrentItems() {
        return adapter.showRefreshing();
    }

    @Override
    public void onPageLoaded(List<CharacterInfo> characters, int pageSize, int pageNum) {
        // Replaces all rows and sets the next page to one past the loaded one, e.g. pageNum 3
        // makes the next reloadRoles request page 4.
        adapter.onScrolled(pageNum, characters.size());
        adapter.setItems(characters);
        this.pageNum = pageNum + 1;
        loading = false;
    }
}
