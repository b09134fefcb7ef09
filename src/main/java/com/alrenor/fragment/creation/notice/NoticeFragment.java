/*
 * Shows the notices of one project in a vertical, paged list. start opens the fragment with the
 * project id. createContentView reads that id, resets paging and builds the toolbar, the
 * RecyclerView and a new NoticeAdapter. loadData, and every load-more request from the adapter,
 * posts a SettingQuery for the current page. A non-empty page is appended and moves page forward,
 * while a failure or an empty first page switches the LoadingFragment to its error or empty state.
 */
package com.alrenor.fragment.creation.notice;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.SettingQuery;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;
import com.alrenor.view.ToolBarListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeFragment extends LoadingFragment implements NoticeAdapter.OnNoticeClickListener, FooterAdapter.LoadMoreListener {

    private View rootView;
    private RecyclerView recyclerView;
    private ToolBar toolBar;

    private int projectId;

    NoticeAdapter adapter;
    /**
     * Number of notices requested per call; the same value is also passed to NoticeAdapter's
     * constructor.
     */
    private final int pageSize = 100;
    /**
     * Next page to request, starting at 1. It grows only after a page that returned items, so a
     * failed or empty request asks for the same page again.
     */
    int page = 1;
    private List<ProjectMaterial> noticeList = new ArrayList<>();

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArgumentsBundle();
        if (arguments != null) {
            projectId = arguments.getInt("projectId");
        }

        // The view is inflated once and reused when the content view is built again; the toolbar,
        // list and adapter are still set up anew each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notice, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        }
        page = 1;
        initToolBar();
        initRecyclerView();
        initAdapter();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void loadData() {
        // Nothing is requested until initAdapter has run, because every result is appended to the
        // adapter.
        if (adapter != null) {
            loadNotices();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        NoticeSpaceDecoration decoration = new NoticeSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.creation_notice_space));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(decoration);
    }

    private void initAdapter() {
        adapter = new NoticeAdapter(recyclerView, pageSize);
        adapter.setListener(this);
        adapter.setLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    private void initToolBar() {
        toolBar.setTitle(getString(R.string.creation_notice));
        toolBar.setRightVisible(false);
        toolBar.setActionListener(new ToolBarListenerAdapter() {
            @Override
            public void onRightClick() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void loadNotices() {

        // Only the first page covers the screen with the loading state; later pages keep the
        // current list on screen.
        if (page <= 1) {
            showLoading();
        }

        SettingQuery query = new SettingQuery(projectId, 1, page, pageSize);
        HttpClient.getInstance().postObject(ApiEndpoint.GET_PROJECT_MATERIAL_LIST.getUrl(), query, MaterialList.class, new ResponseCallback<MaterialList>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Logger.error(e);

                if (adapter != null) {
                    adapter.showError();
                }
                // On a later page the list stays visible and only the adapter's showError is
                // called; the full-screen error is kept for the first page.
                if (page <= 1) {
                    showError();
                }
            }

            @Override
            public void onResponse(Call call, Response response, @NonNull MaterialList list) {
                if (handleNotices(list)) {
                    page++;
                    showContent();
                } else if (page == 1) {
                    showEmpty();
                }
            }
        });

    }

    private boolean handleNotices(MaterialList list) {

        boolean hasItem = false;
        // Returns true only when the response holds at least one item; a null list, null items or
        // zero items all return false. Each batch goes into both noticeList and the adapter. The
        // adapter's onScrolled then gets the page just loaded and the batch size, for example page
        // 2 with 100 items.
        if (adapter != null && list != null && list.items != null && list.items.size() > 0) {
            noticeList.addAll(list.items);
            adapter.append(list.items);
            adapter.onScrolled(page, list.items.size());
            hasItem = true;
        }
        return hasItem;
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more goes through loadData, so it is ignored until the adapter exists.
        loadData();
    }

    @Override
    public void onItemClick(ProjectMaterial material) {
        // Notices without a materialId are ignored instead of opening a detail page.
        if (material != null && material.materialId != null) {
            MaterialDetailFragment.open(material.materialId);
        }
    }

    class NoticeSpaceDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public NoticeSpaceDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets space below it and only the first also gets space above. With a
            // space of 16 px, the list starts 16 px down and each pair of rows is 16 px apart, not
            // 32.
            outRect.bottom = space;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    public static void start(int creationId) {
        Bundle bundle = new Bundle();
        // This key must match the one createContentView reads.
        bundle.putInt("projectId", creationId);
        NavigationHelper.getInstance().getRouter().open(NoticeFragment.class.getName(), bundle);
    }
}
