/*
 * Shows a paged list of users for the account in the arguments. inflateContent reads ucid and
 * type, builds the view once and registers on ObjectBus. loadData asks UserListLoader for page
 * pageNum, and onResult appends that page to AttentionAdapter and advances pageNum; when the
 * adapter calls onLoadMoreRequested, the next page is fetched. Login, logout and follow-update
 * events restart from page 1 through reload(true), and tapping a row opens that user's homepage.
 */
package com.alrenor.fragment.follow;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.fragment.NavigationHelper;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.event.FollowUpdateEvent;
import com.alrenor.data.NameHolder;
import com.alrenor.fragment.base.LoginRequiredFragment;
import com.alrenor.fragment.follow2.UserItem;
import com.alrenor.fragment.follow2.UserListLoader;
import com.alrenor.fragment.follow2.UserListResult;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.community.Tag;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 关注 | 粉丝列表
 */

public class AttentionFragment extends LoginRequiredFragment  implements
        AttentionAdapter.OnItemClickListener, UserListLoader.Callback2, FooterAdapter.LoadMoreListener {

    /**
     * Argument keys written by start and read back in inflateContent.
     */
    public static final String KEY_UCID = "BUNDLE_KEY_UCID";
    public static final String KEY_TYPE = "BUNDLE_KEY_TYPE";
    private View rootView;
    private ToolBar toolBar;
    private RecyclerView recyclerView;
    private AttentionAdapter adapter;

    /**
     * Next page to request, starting at 1; onResult raises it after each non-empty page, and a
     * refresh sets it back to 1.
     */
    private int pageNum = 1;

    /**
     * 0 skips both toolbar branches and the login bypass in isLoggedIn; 1 and 2 show the toolbar
     * with their titles.
     */
    private int type = 0;
    private long ucid = 0L;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public String getTipsText() {
        return getContext().getString(R.string.no_tips_attention);
    }

    @Override
    public void loadData() {
        loadData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read on every call, before the rootView check, so a reused view still gets
        // the current ucid and type.
        Bundle bundle = getArgumentsBundle();

        if(bundle != null){
            // This literal is the same string as KEY_UCID.
            ucid = bundle.getLong("BUNDLE_KEY_UCID", 0L);
            type = bundle.getInt(KEY_TYPE, 0);
        }

        // The view is built once and then reused, which also limits bus registration to a single
        // call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            toolBar = rootView.findViewById(R.id.header_bar);
            recyclerView = rootView.findViewById(R.id.fc_recycler_view);
            initRecyclerView();

            // 1: followed users, 2: followers
            if (type == 1) {
                toolBar.setVisibility(View.VISIBLE);
                toolBar.setTitle(R.string.homepage_follow);
            } else if (type == 2) {
                toolBar.setVisibility(View.VISIBLE);
                toolBar.setTitle(R.string.homepage_follower);
            }
            // Registered once with the view and unregistered in onDestroy.
            ObjectBus.getInstance().register(this);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isLoggedIn() {
        // Any positive type counts as logged in, so these lists load without an account; otherwise
        // the base class decides.
        if (type > 0) {
            return true;
        }
        return super.isLoggedIn();
    }

    private void reload(boolean refresh) {
        // Login state is refreshed first, so isLoggedIn reflects a login or logout event that has
        // just arrived.
        updateLoginState();
        if (isLoggedIn()) {
            loadData(refresh);
        }
    }

    @Override
    public void onHiddenChanged(boolean refresh) {
        super.onHiddenChanged(refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder e) {
        Logger.debug("AttentionFragment, AccountLnEvent, e=" + e + ",mNextPageNum=" + pageNum);
        String event = e.getValue();
        // Only these two account values trigger a refresh; other NameHolder values are ignored.
        if (event.equals("event_login") || event.equals("event_logout")) {
            reload(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent e) {
        // A follow change can add or drop rows, so the list is rebuilt from page 1.
        reload(true);
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.attention_space)));
        // 10 goes to FooterAdapter as visibleThreshold; this fragment receives both the load-more
        // requests and the row clicks.
        adapter = new AttentionAdapter(recyclerView, 10);
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData(boolean isRefresh) {
        // Nothing loads until initRecyclerView has created the adapter.
        if (null == adapter) {
            return;
        }
        // The full-page loading view appears only for the first page; later pages load behind the
        // rows already shown.
        if (pageNum <= 1) {
            showLoading();
        }

        // A refresh empties the adapter and restarts at page 1 before the request is built.
        if (isRefresh) {
            if (adapter != null) {
                adapter.canLoadMore();
            }
            pageNum = 1;
        }
        // Maps the fragment type to the loader's request type: 1 gives 0, 2 gives 1, and 0 also
        // gives 0.
        int requestType = (type > 0 ? type -1: 0);

        // A new loader per request; its replies come back to onResult or onError, with this
        // fragment as Callback2.
        UserListLoader loader = new UserListLoader(this);
        loader.load(ucid, requestType, pageNum);
    }

    private void loadFakeData(){
        List<UserItem> itemList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            UserItem item = new UserItem();
            item.ucid = (long) i;
            item.nickName = "Name " + i;
            item.avatarUrl =
                    "https://encrypted-tbn2.gstatic.com/images?q=tbn:ANd9GcQdNpzOOnCqBYu"
                            + "crGaRD4D16dhC9z-O-W6lAeEzGFpNlRZa1pICxoB-9w";
            item.updateTips = "更新了" + i + "条信息";

            List<Tag> tagList = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                Tag tag = new Tag(j, "Tag" + j, "www.baidu.com");
                tagList.add(tag);
            }
            item.tags = tagList;
            itemList.add(item);
        }
        showContent();
        pageNum++;
        adapter.addItems(itemList);

    }

    @Override
    public void onResult(UserListResult result, int sourceId) {
        // The result list is copied, so later changes to result.items don't reach the adapter.
        List<UserItem> items = result.items == null ? null : new ArrayList<UserItem>(result.items);
        // The adapter gets the current page and its size before the empty check, so it hears about
        // an empty page too.
        adapter.onScrolled(pageNum, items == null ? 0 : items.size());

        // An empty first page shows the empty view; an empty later page leaves the rows already
        // shown.
        if (items == null || items.isEmpty()) {
            if (pageNum <= 1) {
                showEmpty();
            }
            return;
        }
        showContent();
        // pageNum advances before the items are appended: after page 1 arrives, the next load asks
        // for page 2.
        pageNum++;
        adapter.addItems(items);
        // addItems does not notify, so the redraw happens here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Call call, Exception e, int sourceId) {
        // The adapter always gets the error; the full-page error view replaces content only when
        // the first page failed.
        adapter.showError();
        if (pageNum <= 1) {
            showError();
        }
    }

    @Override
    public void onItemClick(UserItem item) {
        if (null != item) {
            HomepageFragment.open(item.ucid);
        }
    }

    /**
     * Opens this fragment through the navigator, with the account id and list type in its
     * arguments.
     */
    public static void start(long ucid, int type) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_UCID, ucid);
        bundle.putInt(KEY_TYPE, type);

        NavigationHelper.getInstance().getNavigator().open(AttentionFragment.class.getName(), bundle);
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

            // Bottom gap only: each row is set apart from the next by the attention_space
            // dimension.
            outRect.bottom = space;
        }
    }


}
