/*
 * Shows a paged list of users linked to one creation, either the participants or the fans,
 * depending on the type passed to open(). open() puts the creation id and list type into a bundle.
 * readArguments() reads them back and sets the toolbar title. Both the first load and load-more
 * ask for page + 1 through the request class that matches the type. The replies from both request
 * classes end in applyResult() or showError(): a first-page reply changes the whole screen, while
 * a later page only appends rows or shows an error in the footer.
 */
package com.alrenor.fragment.creation.participant;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.follow.AttentionAdapter;
import com.alrenor.fragment.follow2.UserItem;
import com.alrenor.fragment.follow2.UserListResult;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.CreationFanListRequest;
import com.alrenor.model.ParticipateListRequest;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The fragment is the listener for both request classes and for the adapter, so every reply and
 * every row click comes back to this one instance.
 */
public class ParticipantFragment extends LoadingFragment implements AttentionAdapter.OnItemClickListener,CreationFanListRequest.CreationFanListListener,ParticipateListRequest.ParticipateListListener,FooterAdapter.LoadMoreListener {
    private ToolBar toolBar9;
    private RecyclerView recyclerView;
    private AttentionAdapter adapter;
    private ListType listType;
    private int creationId;
    private View rootView;
    /**
     * The last page that returned items. It stays 0 until the first success, so the first load
     * asks for page 1.
     */
    private int page = 0;
    public enum ListType{
        Joined,
        Fans
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view and adapter are built only once and reused when the view is created again, so
        // rows already loaded are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            toolBar9 = (ToolBar) rootView.findViewById(R.id.header_bar);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fc_recycler_view);

            initRecyclerView();
            toolBar9.setVisibility(View.VISIBLE);
        }

        // Runs on every view creation, not only the first, so the creation id, list type and title
        // always follow the current arguments.
        readArguments();

        return rootView;
    }

    private void readArguments() {
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            creationId = bundle.getInt("creationId", 0);
            listType = (ListType) bundle.getSerializable("type");
            switch (listType) {
                case Fans:
                    toolBar9.setTitle(R.string.creation_participate_label_fan_group);
                    break;
                case Joined:
                    toolBar9.setTitle(R.string.creation_participate_label_joined_group);
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        // loadData and onLoadMoreRequested both ask for page + 1. Because page only moves forward
        // in applyResult when items arrive, a page that failed or came back empty is asked for
        // again on the next try.
        loadPage(page + 1);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page + 1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A vertical list with no item animation and a fixed bottom gap after each row. The adapter's
     * page size is 10, and this fragment is its load-more and click listener.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.attention_space)));
        adapter = new AttentionAdapter(recyclerView, 10);
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing until the adapter exists. Only page 1 shows the full-screen loading state;
     * later pages rely on the adapter's footer. A new request object is made for each call, and it
     * hands the page index back in its callback.
     */
    private void loadPage(int pageIndex) {
        if (adapter != null) {
            switch (listType) {
                case Fans:
                    if (pageIndex == 1) {
                        showLoading();
                    }
                    CreationFanListRequest request = new CreationFanListRequest(this);
                    request.loadFanList(creationId, pageIndex);
                    break;
                case Joined:
                    if (pageIndex == 1) {
                        showLoading();
                    }
                    ParticipateListRequest request1 = new ParticipateListRequest(this);
                    request1.loadParticipateList(creationId, pageIndex);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(ParticipateListRequest request, int page, UserListResult result) {
        applyResult(result, page);
    }

    @Override
    public void onFailure(ParticipateListRequest request, Call call, Exception ex, int page) {
        showError(page);
    }

    @Override
    public void onSuccess(CreationFanListRequest request, int page, UserListResult result) {
        this.applyResult(result, page);
    }

    @Override
    public void onFailure(CreationFanListRequest request, Call call, Exception ex, int page) {
        this.showError(page);
    }

    /**
     * A null item list is treated as empty. The adapter gets the page and the item count before
     * any rows are added. For example, if page 2 returns 10 users, they are appended, page becomes
     * 2 and the next load asks for page 3. An empty page 1 shows the empty state; an empty later
     * page changes nothing.
     */
    private void applyResult(UserListResult values, int page) {
        List<UserItem> attitems = values.items == null ? new ArrayList<UserItem>() : new ArrayList<>(values.items);
        adapter.onScrolled(page, attitems.size());

        if (attitems.isEmpty()) {
            if (page == 1) {
                this.showEmpty();
            }
        } else {
            adapter.addItems(attitems);
            adapter.notifyDataSetChanged();

            if (page == 1) {
                this.showContent();
            }

            this.page = page;
        }
    }

    /**
     * A failure on page 1 replaces the whole screen with the error state. A failure on a later
     * page shows the error only in the adapter's footer, so the rows already loaded stay visible.
     */
    private void showError(int page) {
        if (page == 1) {
            this.showError();
        } else if (adapter != null) {
            adapter.showError();
        }
    }

    @Override
    public void onItemClick(UserItem item) {
        // Null items are ignored; otherwise the user's homepage is opened by ucid.
        if (item != null) {
            HomepageFragment.open(item.ucid);
        }
    }

    /**
     * Adds space pixels below every row, including the last one.
     */
    class SpaceDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.bottom = space;
        }
    }

    /**
     * The bundle keys "creationId" and "type" must match the keys that readArguments() reads. The
     * fragment is opened by its class name through the shared navigator.
     */
    public static void open(ListType type, int creationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("creationId", creationId);
        bundle.putSerializable("type", type);

        NavigationHelper.getInstance().getNavigator().open(ParticipantFragment.class.getName(), bundle);
    }
}
