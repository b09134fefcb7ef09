/*
 * Search screen that joins a search input with a summary list of matching creations and roles. A
 * non-empty query that differs from the current one is saved and posted to the creation search
 * endpoint. Replies are checked against a sequence number, so only the latest request is applied.
 * A reply with hits fills six sections of the tabs array from SearchAdapter.showRefreshing(): for
 * projects and then for characters, a header with the total count, up to two items, and a "more"
 * entry when there are more than two. The status layout is shown while no query is active.
 */
package com.alrenor.fragment.creation.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.fragment.NavigationHelper;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.category.SearchView;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.SearchResult;
import com.alrenor.view.FooterAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class SearchResultFragment extends LoadingFragment implements ResponseCallback<SearchResult>, SearchView.SearchViewListener, FooterAdapter.LoadMoreListener {
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private final int pageSize = 10;
    private SearchAdapter adapter;
    /**
     * Stays 1 until the first reply with hits. It only decides between full-screen states and
     * footer states.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Increased for each request and on clear. A callback runs only if the value it captured is
     * still current, so replies to older or cleared searches are dropped.
     */
    private int requestSeq = 0;
    private LinearLayout statusLayout;
    private SearchView searchView;
    private TextBundle[] tabs;

    public SearchResultFragment() {
    }

    @Override
    public void loadData() {
        loadPage(keyword);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once. Page reset, status display and the tabs refresh happen on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            statusLayout = (LinearLayout) rootView.findViewById(R.id.ll_input_status);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);

            searchView = (SearchView) rootView.findViewById(R.id.search_input);
            searchView.setSearchViewListener(this);//设置监听
            searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            searchView.setBackButtonRes(R.drawable.navigation_button_back_light);
            searchView.setSearchButtonTextColor(getResources().getColor(R.color.white));
            searchView.setSearchHintText(R.string.creation_search_hint);

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new SearchAdapter(recyclerView, pageSize);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
        }

        page = 1;
        setStatusVisibility(View.VISIBLE);
        // Sections 0 to 5 of this array are cleared and refilled in onResponse.
        tabs = SearchAdapter.showRefreshing();

        return rootView;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        searchView.hideKeyboard();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSearch(String input) {
        // Empty input is ignored. The text is trimmed before search(), which checks again, so
        // input of only spaces sends nothing.
        if (!TextUtils.isEmpty(input)) {
            search(input.trim());
        }
    }

    @Override
    public void onClear() {
        // Increasing requestSeq drops any reply still on its way. The cleared keyword lets the
        // same query be searched again.
        adapter.canLoadMore();
        page = 1;
        keyword = "";
        requestSeq++;
        showContent();
        setStatusVisibility(View.VISIBLE);
    }

    public void search(String keyword) {
        // Searching for the keyword already shown does nothing, so the same request is not sent
        // twice.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(keyword, this.keyword)) {
            if (!TextUtils.isEmpty(keyword)) {
                setStatusVisibility(View.GONE);
            }
            this.keyword = keyword;
            adapter.canLoadMore();
            page = 1;
            loadPage(keyword);
        }
    }

    private void setStatusVisibility(int visible) {
        statusLayout.setVisibility(visible);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(keyword);
    }

    /**
     * With an empty keyword, loadData() and onLoadMoreRequested() send nothing.
     */
    private void loadPage(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Only the first page shows the full-screen loading state.
            if (page <= 1) {
                showLoading();
            }
            requestSearch(keyword);
        }
    }

    private void requestSearch(String keyword) {
        HttpClient client = HttpClient.getInstance();
        HttpClient.RequestParams params = new HttpClient.RequestParams();
        // Only the keyword is sent; no page number or page size goes with it.
        params.add("key", keyword);
        // Example: two quick searches capture seq 1 and seq 2. If the reply to the first arrives
        // after the second was sent, 1 no longer equals requestSeq (2), so it is dropped.
        final int seq = ++requestSeq;
        client.postMap(ApiEndpoint.CREATION_SEARCH.getUrl(), params.getParams(), SearchResult.class, new ResponseCallback<SearchResult>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (seq == requestSeq) SearchResultFragment.this.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response, SearchResult result) {
                if (seq == requestSeq) SearchResultFragment.this.onResponse(call, response, result);
            }
        });
    }

    @Override
    public void onFailure(Call call, Exception ex) {
        // The footer error is always shown; the full-screen error only on the first page.
        adapter.showError();
        if (page <= 1) {
            showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull SearchResult result) {
        // The adapter is reset before the reply is checked, whether or not the reply has hits.
        adapter.reset();

        // 数据判断
        if (result.projects != null
                && result.characters != null
                && (result.projects.size() >= 1 || result.characters.size() >= 1)) {

            page++;

            // All six sections are emptied so no rows from the previous query remain.
            tabs[0].items.clear();
            tabs[2].items.clear();
            tabs[1].items.clear();
            tabs[3].items.clear();
            tabs[4].items.clear();
            tabs[5].items.clear();

            // At most two projects are shown. Example: 5 projects put 5 in tabs[0], the first two
            // in tabs[1] and 5 in tabs[2]. A single project puts 1 in tabs[0], that item in
            // tabs[1] and leaves tabs[2] empty.
            int count = (result.projects.size() < 2) ? result.projects.size() : 2;
            if (count > 0) {
                tabs[0].items.add(result.projects.size());

                for (int i = 0; i < count; i++) {
                    tabs[1].items.add(result.projects.get(i));
                }
                if (result.projects.size() > 2) {
                    tabs[2].items.add(result.projects.size());
                }
            }

            // Characters follow the same rule, using sections 3, 4 and 5.
            count = (result.characters.size() < 2) ? result.characters.size() : 2;
            if (count > 0) {
                tabs[3].items.add(result.characters.size());

                for (int i = 0; i < count; i++) {
                    tabs[4].items.add(result.characters.get(i));
                }
                if (result.characters.size() > 2) {
                    tabs[5].items.add(result.characters.size());
                }
            }

            // The current keyword is passed along with the sections.
            adapter.setSearchResults(tabs, this.keyword);
            showContent();
        } else {
            // A reply with no hits shows the empty state only on the first page; otherwise the
            // screen is left as it is.
            if (page <= 1) {
                showEmpty();
            }
        }
    }

    /**
     * 显示自身
     */
    public static void open() {
        // Opens with no arguments; the query comes from the search input.
        NavigationHelper.getInstance().getNavigator().open(SearchResultFragment.class.getName(), null);
    }
}
