/*
 * Shows a paged list of the roles the signed-in user follows. loadData posts the page number and
 * size to the followed-role endpoint. onResponse appends each non-empty page to
 * FollowedRoleAdapter and advances pageNum, while onFailure shows errors. Refresh and
 * follow-change events from the object bus arrive only while the view exists; they clear the list
 * and restart from page 1. Each row shows the role's image, title and owner nickname, and taps
 * open either the role detail or the owner's homepage.
 */
package com.alrenor.fragment.followedrole;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Progress;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关注角色列表
 */
public class FollowedRoleFragment extends LoadingFragment implements ResponseCallback<CharacterListData>, FooterAdapter.LoadMoreListener {

    /**
     * Page size sent with each request and also given to the footer adapter.
     */
    private static final int PAGE_SIZE = 10;

    public FollowedRoleFragment() {
    }

    private RecyclerView recyclerView;
    private FollowedRoleAdapter adapter;
    /**
     * 1-based page to request next; it advances only after a page that returned items.
     */
    private int pageNum = 1;
    
    @Override
    public Class getActivityClass() {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followed_role_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.attention_space)));
        adapter = new FollowedRoleAdapter(recyclerView, PAGE_SIZE);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // Undone in onDestroyView, so bus events reach this fragment only while it has a view.
        ObjectBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObjectBus.getDefault().unregister(this);
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void loadData() {
        // When signed out, the login prompt is shown as the empty state and any rows from a
        // previous account are dropped; no request is made.
        if (!AccountManager.getInstance().isLoggedIn()) {
            showEmptyCode(R.string.followed_role_no_login_empty);
            resetList();
        } else {
            // Only the first page replaces the screen with the loading view; later pages load
            // behind the existing list.
            if (pageNum <= 1) {
                showLoading();
            }
            HashMap<String, Object> param = new HashMap<>();
            param.put("pageNum", pageNum);
            param.put("pageSize", PAGE_SIZE);
            HttpClient.getInstance().postMap(ApiEndpoint.GET_FOLLOWED_ROLE_LIST.getUrl(), param, CharacterListData.class, this);
        }
    }

    /**
     * Clears the rows and rewinds to page 1. Before the adapter exists nothing changes, including
     * pageNum.
     */
    private void resetList() {
        if (adapter != null) {
            adapter.showRefreshing();
            pageNum = 1;
        }
    }

    /**
     * Both bus events trigger the same full reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(NameHolder holder) {
        resetList();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(Progress holder) {
        resetList();
        loadData();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // A failed page marks the footer as errored; only a failure on page 1 also replaces the
        // screen with the error view.
        Logger.error(e);
        if (adapter != null) {
            adapter.showError();
        }
        if (pageNum == 1) {
            showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull CharacterListData result) {
        // result is checked despite the NonNull mark; a null result or null list counts as an
        // empty page.
        List<CharacterInfo> items = null;
        int step = 0;
        if (result != null) {
            items = result.characters;
            if (items != null) {
                step = items.size();
            }
        }
        adapter.onScrolled(pageNum, step);
        // An empty page 1 means no followed roles, while an empty later page leaves the list as it
        // is. For example, a first reply with 10 roles appends them and moves pageNum to 2, so the
        // next load-more requests page 2.
        if (step == 0) {
            if (pageNum == 1) {
                showEmpty();
            }
        } else {
            adapter.addItems(items);
            ++ pageNum;
            showContent();
        }
    }

	/**
	 * Footer adapter that collects the roles from every page; all rows share one type and one
	 * layout.
	 */
	public class FollowedRoleAdapter extends FooterAdapter {

		private final List<CharacterInfo> items = new ArrayList<>();
		private final LayoutInflater inflater;

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			bindItem((FollowedRoleViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
			return createHolder(parent, type);
		}

		public FollowedRoleAdapter(RecyclerView recyclerView, int pageSize) {
			super(recyclerView, pageSize);
			inflater = LayoutInflater.from(recyclerView.getContext());
		}

		public void showRefreshing() {
			// Skips the notify when there is nothing to clear.
			if(!items.isEmpty()) {
				items.clear();
				notifyDataSetChanged();
			}
		}

		public void addItems(List<CharacterInfo> items) {
			// A null or empty page leaves the list and the display unchanged.
			if (items != null && !items.isEmpty()) {
				FollowedRoleAdapter.this.items.addAll(items);
				notifyDataSetChanged();
			}
        }

		public FollowedRoleViewHolder createHolder(ViewGroup parent, int type) {
			return new FollowedRoleViewHolder(inflater.inflate(R.layout.item_followed_role, parent, false));
		}

		public void bindItem(FollowedRoleViewHolder holder, int position) {
			// Positions outside the stored list are ignored instead of throwing.
			if (position >= 0 && position < items.size()) {
				holder.bind(items.get(position));
			}
		}

		@Override
		public int getDataCount() {
			return items.size();
		}

		@Override
		public int getItemType(int position) {
			return 0;
		}

        public class FollowedRoleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final ImageView icon;
            final TextView nameView;
            final TextView userView;
            /**
             * Role currently shown; it stays null until bind runs, and while it is null, taps do
             * nothing.
             */
            CharacterInfo item;

            public FollowedRoleViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                nameView = (TextView) itemView.findViewById(R.id.name);
                userView = (TextView) itemView.findViewById(R.id.user);
                // The whole row, the owner name and the created view all share this listener, and
                // onClick tells them apart.
                View created = itemView.findViewById(R.id.created);
                created.setOnClickListener(this);
                userView.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            public void bind(CharacterInfo item) {
                this.item = item;
                if (item != null) {

                    ImageLoader.loadAdaptiveRounded(item.getImageUrl(), icon);
                    nameView.setText(item.getTitle());
                    String name = null;
                    UserProfile user = item.userInfo;
                    if (user != null) {
                        name = user.getNickName();
                    }
                    Resources resources = itemView.getResources();
                    // With no owner or an empty nickname, the placeholder name string is shown.
                    name = TextUtils.isEmpty(name) ? resources.getString(R.string.profile_name_none) : name;
                    userView.setText(name);
                }
            }

            @Override
            public void onClick(View v) {
                CharacterInfo item = this.item;
                if (item != null) {
                    // A tap on the row body opens the role detail. Taps on the owner name or the
                    // created view open the owner's homepage, which is skipped when no owner is
                    // attached.
                    if (v == itemView) {
                        // 打开角色卡
                        RoleDetailFragment2.start(item.getId2());
                    } else if (v == userView || v.getId() == R.id.created) {
                        // 打开用户主页
                        UserProfile user = item.userInfo;
                        if (user != null) {
                            HomepageFragment.open(user.getUid());
                        }
                    }
                }
            }
        }
    }
}
