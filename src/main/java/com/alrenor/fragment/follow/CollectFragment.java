/*
 * Shows the signed-in user's favorites in a three-column grid. loadCollects posts to the
 * favorite-list endpoint; CollectLoadCallback then shows empty, error or content and hands the
 * items to showCollects, which sets each item's pendingCount from BrowseRecord and creates or
 * updates the CollectAdapter. Cancelling a favorite posts to the cancel endpoint and, on success,
 * CancelCollectCallback calls loadCollects again. Login, logout, collect-update and browse events
 * from ObjectBus each trigger a full reload.
 */
package com.alrenor.fragment.follow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.net.HttpClient;
import base.lib.logging.Logger;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.FlagHolder;
import com.alrenor.data.IntHolder;
import com.alrenor.data.NameHolder;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoginRequiredFragment;
import com.alrenor.fragment.detail.DetailFragment;
import com.alrenor.fragment.follow2.SubscribeItem;
import com.alrenor.fragment.follow2.SubscribeListResult;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.TargetRef;
import com.alrenor.cache.BrowseRecord;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends LoginRequiredFragment implements CollectAdapter.OnCollectActionListener {

    private View rootView;
    private ToolBar toolBar;
    private RecyclerView recyclerView;
    private CollectAdapter adapter;

    /**
     * The list on screen; it stays null until a non-empty result arrives, and both click handlers
     * do nothing while it is null.
     */
    private List<SubscribeItem> items;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        reload();
    }

    @Override
    public View inflateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // View, toolbar, grid and bus registration are set up once; later calls return the same
        // view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initToolBar(getContext());
            recyclerView = rootView.findViewById(R.id.fc_recycler_view);
            setupRecyclerView();
            ObjectBus.getInstance().register(this);
        }
        return rootView;
    }

    @Override
    public String getTipsText() {
        return getContext().getString(R.string.no_tips_colloect);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectBus.getInstance().unregister(this);
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    public void initToolBar(Context context) {
        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        // The toolbar is hidden, though its title, color and back button are still set.
        toolBar.setVisibility(View.GONE);
        toolBar.setTitle(context.getString(R.string.switch_tab_collect));
        toolBar.setTitleColor(context.getResources().getColor(R.color.white));
        toolBar.setBackVisible(false);
    }


    private void setupRecyclerView() {
        // Three columns, which the modulo in SpaceItemDecoration relies on; with no item animator,
        // replaced data redraws without change animations.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.collect_space)));
    }

    private void reload() {
        // Login state is refreshed first, and nothing is fetched while logged out.
        updateLoginState();
        if (isLoggedIn()) {
            loadCollects();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder e) {
        Logger.debug("CollectFragment, AccountLoginEvent, e=" + e);
        String event = e.getValue();
        // Only these two account values reload; other NameHolder values are ignored.
        if (event.equals("event_login")
                || event.equals("event_logout")) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectUpdateEvent(FlagHolder e) {
        Logger.debug("CollectFragment, CollectUpdateEvent, e=" + (e != null ? e.getFlag() : e));
        // Any FlagHolder event reloads, whatever its flag.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrowseAnimeEvent(IntHolder e) {
        Logger.debug(
                "CollectFragment, BrowseAnimeEvent, e=" + (e == null ? e : e.getValue()));
        // A browse event reloads only when non-null, so updated reading progress reaches
        // pendingCount.
        if (e != null) {
            reload();
        }
    }

    /**
     * Package-private and final so CancelCollectCallback can call it; the loading view shows on
     * every fetch, and the request body is an empty TargetRef.
     */
    final void loadCollects() {
        TargetRef api = new TargetRef();
        showLoading();
        HttpClient.getInstance().postObject(ApiEndpoint.FAVORITE_LIST.getUrl(), api,
                SubscribeListResult.class, new CollectLoadCallback(this));
    }

    private void cancelCollect(int id) {
        TargetRef api = new TargetRef();
        // The cancel request names the favorite by its relId and the comic content type.
        api.targetType = ContentType.Commic.code;
        api.targetId = id;
        HttpClient.getInstance().postObject(ApiEndpoint.FAVORITE_CANCEL.getUrl(), api,
                OperationResult.class, new CancelCollectCallback(this));
    }

    void showCollects(List<SubscribeItem> newItems) {
        // Null or empty lists are ignored here, leaving the old rows in place; CollectLoadCallback
        // shows the empty view instead.
        if (newItems != null && newItems.size() > 0) {
            if (items != null) {
                items.clear();
                items = null;
            }
            items = new ArrayList<>(newItems);
            for (int i = 0; i < items.size(); i++) {
                // pendingCount is overwritten with the first element of the BrowseRecord value for
                // that relId before any binding.
                items.get(i).pendingCount = BrowseRecord.getInstance().load(items.get(i).relId)[0];
            }

            // The adapter is created on the first non-empty result and reused after that.
            if (adapter == null) {
                adapter = new CollectAdapter(getContext(), items);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
            }
        }
    }

    @Override
    public void onItemClick(SubscribeItem item) {

        if (null != item && items != null) {
            // relId is passed to DetailFragment as BUNDLE_KEY_ANIME_ID.
            int animeId = item.relId;
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_KEY_ANIME_ID", animeId);
            getNavigator().open(DetailFragment.class.getName(), bundle);

        }
    }

    @Override
    public void onCancelClick(SubscribeItem item) {

        if (null != item && items != null) {
            // The request is sent before the stat event is recorded; the row stays until the
            // reload that follows a successful reply.
            cancelCollect(item.relId);

            //动画详情（id）
            StatTracker.getInstance()
                    .track("btn_collectioncancel", "lmlysy_mh", String.valueOf(item.relId));

        }
    }


    /**
     * recyclerView分割线
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Every cell starts with a left and bottom gap of collect_space pixels.
            outRect.left = space;
            outRect.bottom = space;
            // When parent.getChildAdapterPosition(view) is a multiple of 3 (0, 3, 6, ...) the left gap is dropped; 3
            // matches the column count.
            int childCount = parent.getChildAdapterPosition(view) % 3;
            // For example, position 4 gives 4 % 3 = 1 and keeps its left gap.
            if (childCount == 0) {
                outRect.left = 0;
            }
        }
    }


}
