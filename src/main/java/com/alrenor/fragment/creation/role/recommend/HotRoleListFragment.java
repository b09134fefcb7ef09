/*
 * Shows a paged list of role entries, each row with an avatar, a name, a summary of joined
 * projects and posts, and a follow toggle. launch stores a sort order in the arguments, and
 * createContentView reads it, sets the title and builds the adapter. loadData posts pageNum,
 * PAGE_SIZE and sortBy to the role-list endpoint with this fragment as the callback. onResponse
 * appends the rows and advances pageNum, which the next load-more request reuses. While started,
 * the fragment listens on ObjectBus for NameHolder and Progress events and reloads from page one;
 * because a row posts Progress after a follow change, that also triggers a full reload.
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
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.obus.ObjectBus;
import base.lib.obus.OnEvent;
import base.lib.obus.ThreadMode;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Progress;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.model.community.ProjectSummary;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.LoadingView;
import com.alrenor.view.SpaceItemDecoration;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HotRoleListFragment extends LoadingFragment implements ResponseCallback<CharacterListData>, FooterAdapter.LoadMoreListener {
    private static final String KEY_ORDER =  "bundle_key_role_list_order";
    private RecyclerView recyclerView;
    private HotRoleAdapter adapter;
    private LoadingView loadingDialog;
    /**
     * The same size goes into every request and into the adapter, so both agree on what a full
     * page is.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * This is the next page to request, counted from 1. It only advances after a non-empty
     * response, so a failed or empty load is retried later with the same number.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as sortBy. It also picks the toolbar title: 0 gives the ..._new title and
     * any other value gives the ..._hot title.
     */
    private int order;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so launching without the key behaves like
            // order 0.
            order = args.getInt(KEY_ORDER);
        }
        View rootView = inflater.inflate(R.layout.fragment_hot_role_list, container, false);

        ToolBar toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setBackVisible(true).setTitle(order == 0 ?
                R.string.role_recommend_head_new : R.string.role_recommend_head_hot);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.attention_space)));

        // The adapter gets PAGE_SIZE so its footer logic can judge page sizes against the size
        // that was requested.
        adapter = new HotRoleAdapter(recyclerView, PAGE_SIZE);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        // The rows share this one loading view, which serves both as the follow-request indicator
        // and as the guard against repeated taps.
        loadingDialog = new LoadingView(getContext());
        return rootView;
    }

    @Override
    public void markStarted() {
        // The bus subscription lasts only from markStarted to markStopped, so events posted while
        // the fragment is stopped cause no reload.
        ObjectBus.getInstance().register(this);
        super.markStarted();
    }

    @Override
    public void markStopped() {
        ObjectBus.getInstance().unregister(this);
        super.markStopped();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectBus.getInstance().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // The footer's load-more request fetches whatever page pageNum currently names.
        loadData();
    }

    @Override
    public void loadData() {
        // The full-screen loading state appears only for the first page; later pages rely on the
        // adapter footer instead.
        if (pageNum <= 1) {
            showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);
        params.put("sortBy", order);
        HttpClient.getInstance().postMap(ApiEndpoint.GET_ROLE_LIST.getUrl(), params, CharacterListData.class, this);
    }

    private void resetPaging() {
        if (adapter != null) {
            // The rows are cleared before pageNum returns to 1, so page one is not appended after
            // stale data. If the view has not been built yet, neither the rows nor pageNum is
            // reset.
            adapter.showRefreshing();
            pageNum = 1;
        }
    }

    @OnEvent(threadMode = ThreadMode.MAIN)
    public void onRoleChanged(NameHolder holder) {
        resetPaging();
        loadData();
    }

    @OnEvent(threadMode = ThreadMode.MAIN)
    public void onRoleAttentionChanged(Progress progress) {
        resetPaging();
        loadData();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.debug(e);
        if (adapter != null) {
            // The adapter shows its error state, presumably in the footer, for every failure,
            // whatever the page.
            adapter.showError();
        }
        // Only a failure on the first page replaces the content with the error screen; a failure
        // on a later page leaves the loaded rows visible.
        if (pageNum == 1) {
            showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull CharacterListData result) {
        List<CharacterInfo> roleList = null;
        // A null result or a null characters list counts as zero rows.
        int dataSize = 0;
        if (result != null) {
            roleList = result.characters;
            if (roleList != null) {
                dataSize = roleList.size();
            }
        }

        // The adapter is told the page number before pageNum advances, so it receives the number
        // of the page that just arrived.
        adapter.onScrolled(pageNum, dataSize);
        // An empty first page shows the empty state. An empty later page adds nothing and leaves
        // pageNum unchanged.
        if (dataSize == 0) {
            if (pageNum == 1) {
                showEmpty();
            }
        } else {
            adapter.addItems(roleList);
            // For example, after page 1 returns 10 rows, pageNum becomes 2 and the next load-more
            // request asks for page 2.
            pageNum++;
            showContent();
        }
    }

    public class HotRoleAdapter extends FooterAdapter<HotRoleAdapter.HotRoleViewHolder> {
        /**
         * Holds the rows of every page loaded so far, in arrival order; showRefreshing is the only
         * way they are removed.
         */
        private final List<CharacterInfo> items = new ArrayList<>();
        private final LayoutInflater inflater;

        public HotRoleAdapter(RecyclerView recyclerView, int pageSize) {
            super(recyclerView, pageSize);
            inflater = LayoutInflater.from(recyclerView.getContext());
        }

        public void showRefreshing() {
            // The adapter is notified only when there was something to clear.
            if (!items.isEmpty()) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        public void addItems(List<CharacterInfo> data) {
            if (data != null && !data.isEmpty()) {
                items.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public HotRoleViewHolder createItem(ViewGroup parent, int viewType) {
            return new HotRoleViewHolder(inflater.inflate(R.layout.item_hot_role, parent, false));
        }

        @Override
        public void bindItem(HotRoleViewHolder holder, int position) {
            // Positions outside the loaded items are skipped and the holder is left as it was.
            if (position >= 0 && position < items.size()) {
                holder.bind(items.get(position));
            }
        }

        @Override
        public int getItemType(int position) {
            // All data rows share a single view type.
            return 0;
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        public class HotRoleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, FavoriteRequest.FavoriteCallback {
            final ImageView icon;
            final TextView name;
            final TextView content;
            final TextView followButton;

            /**
             * This is the entry currently bound. Clicks and follow callbacks act on this object,
             * and onSuccess changes its followed flag in place.
             */
            CharacterInfo role;

            public HotRoleViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.icon);
                name = (TextView) itemView.findViewById(R.id.name);
                content = (TextView) itemView.findViewById(R.id.content);
                followButton = (TextView) itemView.findViewById(R.id.btn_follow);

                // One listener serves both the row and the follow button; onClick tells them apart
                // by comparing view identity.
                itemView.setOnClickListener(this);
                followButton.setOnClickListener(this);
            }

            public void bind(CharacterInfo item) {
                role = item;
                if (item != null) {
                    ImageLoader.loadAdaptiveRounded(item.getImageUrl(), icon);
                    name.setText(item.getName());

                    updateFollowButton();

                    List<ProjectSummary> projectList = item.joinedProjects;
                    // A null project list counts as zero. With projects A and B, the text is the
                    // joined prefix, then A, the list separator, B and the project suffix. With
                    // five projects, the text shows A and B followed by the total of 5. With no
                    // projects, the not-joined text is used.
                    int projectCount = projectList == null ? 0 : projectList.size();
                    String projectStr;
                    if (projectCount > 0) {
                        projectStr = "已加入" + StringUtils.nullToEmpty(projectList.get(0).name);
                        if (projectCount > 1) {
                            projectStr += "、" + StringUtils.nullToEmpty(projectList.get(1).name);
                        }
                        if (projectCount > 2) {
                            projectStr += "等" + projectCount + "个企画";
                        } else {
                            projectStr += "企画";
                        }
                    } else {
                        projectStr = "还未加入任何企划";
                    }

                    int feedCount = item.feedCount;
                    String feedStr;
                    // A positive post count is embedded in the text; zero or a negative count uses
                    // the never-posted text.
                    if (feedCount > 0) {
                        feedStr = "发布过" + feedCount + "条动态。";
                    } else {
                        feedStr = "还未发布过动态。";
                    }

                    // The two parts are joined with a full-width comma.
                    content.setText(projectStr + "，" + feedStr);
                }
            }

            private void updateFollowButton() {
                if (role != null) {
                    // The button is hidden on the current user's own role and on entries of type
                    // 99. Otherwise its label follows the followed flag.
                    if (AccountManager.isCurrentUserProfile(role.userInfo) || role.type == 99) {
                        followButton.setVisibility(View.GONE);//隐藏关注按钮
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setText(role.followed ? R.string.homepage_cancel_follow : R.string.homepage_follow);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if(role != null){
                    if(v == itemView){
                        RoleDetailFragment2.start(role.profileId);//进入个人详情
                    }else if(v == followButton){
                        // A logged-out user is sent to the account page and no request is made.
                        if (!AccountManager.getInstance().isLoggedIn()) {//没有登录，打开登录页
                            AccountManager.openAccountFragment();
                            return;
                        }
                        //点击关注/取消
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            // A showing dialog means a follow request is in flight, so further
                            // taps on any row are ignored until it is hidden.
                            loadingDialog.show();
                            FavoriteRequest fr = new FavoriteRequest(this);
                            // The action comes from the current flag: a followed entry sends Del
                            // and any other entry sends Add.
                            fr.requestFavorite(role.profileId, ContentType.Role.code, role.followed ? FavoriteRequest.FavoriteAction.Del : FavoriteRequest.FavoriteAction.Add);
                        }
                    }
                }

            }

            @Override
            public void onSuccess(boolean reqSucceed, FavoriteRequest.FavoriteAction action) {
                // Hiding the dialog lets follow taps through again on every row.
                loadingDialog.hide();
                if (role != null) {
                    // Posting Progress makes this list fragment, when started, reset and reload
                    // all rows from the server.
                    ObjectBus.getInstance().post(new Progress(role.profileId));

                    switch (action) {
                        case Add:
                            // The local flag is updated so the button label flips at once, without
                            // waiting for the reload.
                            role.followed = true;
                            updateFollowButton();
                            showToast(R.string.toast_role_detail_attention);
                            break;
                        case Del:
                            role.followed = false;
                            updateFollowButton();
                            showToast(R.string.toast_role_detail_cancel_attention);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call _call, Exception e, FavoriteRequest.FavoriteAction action, boolean JSONerr) {
                Logger.debug(e);
                loadingDialog.hide();
                // A failure flagged as a JSON error shows no toast; any other failure shows the
                // generic failure toast.
                if (!JSONerr) {
                    showToast(R.string.toast_fail);
                }
            }
        }
    }

    /**
     * The order goes into the arguments bundle that createContentView reads, and the fragment is
     * started on the current navigation host.
     */
    public static void launch(int order) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ORDER, order);
        NavigationHelper.getInstance().getCurrentHost().startFragment(HotRoleListFragment.class.getName(), bundle);
    }
}
