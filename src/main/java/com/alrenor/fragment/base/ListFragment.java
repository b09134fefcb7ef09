/*
 * Shows a paged list of projects in a RecyclerView and picks the request from the "type" argument:
 * rank, classify or collection. Both loadData and the adapter's load-more callback run
 * loadContent. loadContent builds a request for the current page and posts it through HttpClient,
 * with this fragment as the callback. onResponse appends the results and advances page, so the
 * next load asks for the following page. The full-screen loading, empty and error states are shown
 * only for the first page.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.model.community.CategoryQuery;
import com.alrenor.model.community.CollectionQuery;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.model.community.ProjectListData;
import com.alrenor.model.community.RankRequest;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import java.util.List;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import okhttp3.Call;
import okhttp3.Response;

public class ListFragment extends LoadingFragment implements ResponseCallback<ProjectListData>,
        FooterAdapter.LoadMoreListener {

    private ToolBar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private AnimeListAdapter adapter;

    private final int pageSize = 10;
    /**
     * 1-based number of the next page to request; it is incremented only after a non-empty
     * response.
     */
    private int page = 1;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_page, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        toolbar = (ToolBar) rootView.findViewById(R.id.header_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AnimeListAdapter(recyclerView, pageSize);
        adapter.setItemClickListener(new AnimeItemClickListener(this));
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        // Resets paging, so a newly created view starts again from page 1 with a new, empty
        // adapter.
        page = 1;
    }

    @Override
    public void loadData() {
        loadContent();
    }

    private void loadContent() {
        // With no arguments, or with an unrecognised type, nothing is requested and the screen
        // keeps its current state.
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            toolbar.setTitle(bundle.getString("title"));
            String type = bundle.getString("type");
            if ("rank".equals(type)) {
                // Rank mode turns on the 1-based position label in every bound row.
                adapter.setRankMode(true);
                requestRank(bundle);
            } else if ("classify".equals(type)) {
                requestClassify(bundle);
            } else if ("collection".equals(type)) {
                requestRecommend(bundle);
            }
        }
    }

    private void requestRank(Bundle bundle) {
        RankRequest request = new RankRequest();
        request.rankType = bundle.getInt("rankType");
        request.animeType = 1;
        request.pageNum = page;
        request.pageSize = 10;
        requestList(ApiEndpoint.RANK_LIST.getUrl(), request);
    }

    private void requestClassify(Bundle bundle) {
        CategoryQuery request = new CategoryQuery();
        request.type = 1;
        request.categoryId = bundle.getInt("id");
        request.pageNum = page;
        request.pageSize = 10;
        requestList(ApiEndpoint.CLASSIFY_ANIME_LIST.getUrl(), request);
    }

    private void requestRecommend(Bundle bundle) {
        CollectionQuery request = new CollectionQuery();
        request.collectionId = bundle.getInt("id");
        request.pageNum = page;
        request.pageSize = 10;
        requestList(ApiEndpoint.RECOMMEND_MORE.getUrl(), request);
    }

    private void requestList(String url, Object param) {
        // page ≤ 1 means the first page, so the whole screen shows loading; later pages keep the
        // current list visible while they load.
        if (page <= 1) showLoading();
        HttpClient.getInstance().postObject(url, param, ProjectListData.class, this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses loadContent, so it requests the page value left by the last non-empty response.
        loadContent();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // The adapter is always told about the failure; the whole-screen error appears only when
        // the first page fails.
        adapter.showError();
        if (page <= 1) showError();
    }

    @Override
    public void onResponse(Call call, Response response, ProjectListData data) {
        List<ProjectInfo> list = data.projects;

        int size = list == null ? 0 : list.size();
        adapter.onScrolled(page, size);

        // Example: a first response with 10 items shows the content, appends the rows and sets
        // page to 2. If page 2 then comes back empty, page stays at 2 and no empty screen appears,
        // because page > 1.
        if (list == null || list.isEmpty()) {
            if (page <= 1) showEmpty();
        } else {
            showContent();
            page++;
            adapter.addItems(data.projects);
        }
    }

}
