/*
 * Search screen with paged results. SearchView reports typed or submitted text through onSearch
 * and clearing through onClear. A changed keyword resets paging and requests page 1. Each later
 * page is requested when AnimeListAdapter asks for more, and page advances only after a non-empty
 * response. Every request carries a sequence number. A reply is dropped unless its number still
 * equals requestSeq, so a clear or a newer keyword discards earlier answers. Loading, empty and
 * error screen states apply only to page 1; later pages report through the adapter.
 */
package com.alrenor.fragment.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.AnimeListAdapter;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.model.community.ProjectListData;
import com.alrenor.model.community.SearchParams;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.FooterAdapter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchResultFragment extends LoadingFragment
        implements ResponseCallback<ProjectListData>, SearchView.SearchViewListener,
        FooterAdapter.LoadMoreListener {

    private View rootView;
    private AnimeListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout statusLayout;
    private SearchView searchView;
    /**
     * Sent as the page size, and given to AnimeListAdapter so the two agree on what a full page
     * is.
     */
    private final int PAGE_SIZE = 10;
    /**
     * 1-based number of the next page to request. Only a non-empty response advances it.
     */
    private int page = 1;
    private LinearLayoutManager layoutManager;
    private String keyword = "";
    /**
     * Counts requests. Replies to any request that has since been replaced are ignored.
     */
    private int requestSeq = 0;

    @Override
    public void loadData() {
        requestSearch(keyword);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            statusLayout = (LinearLayout) rootView.findViewById(R.id.ll_input_status);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);

            searchView = (SearchView) rootView.findViewById(R.id.search_input);
            searchView.setSearchViewListener(this);

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);

            adapter = new AnimeListAdapter(recyclerView, PAGE_SIZE);
            adapter.setLoadMoreListener(this);
            adapter.setItemClickListener(new ResultItemListener(this));
            recyclerView.setAdapter(adapter);
        }

        // Reset on every view creation, even when the cached rootView is reused.
        page = 1;
        setStatusVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSearch(String keyword) {
        this.search(keyword);
    }

    @Override
    public void onClear() {
        // The keyword is reset here, so the same word can be searched again.
        keyword = "";
        // Bumping the sequence makes any reply still in flight for the old keyword be ignored.
        requestSeq++;
        adapter.showRefreshing();
        page = 1;
        showContent();
        setStatusVisibility(View.VISIBLE);
    }

    public void search(String keyword) {
        // Unchanged text does nothing, so a debounce firing on the same word does not restart
        // paging.
        if (!TextUtils.equals(keyword, this.keyword)) {
            if (!TextUtils.isEmpty(keyword)) {
                setStatusVisibility(View.GONE);
            }
            this.keyword = keyword;
            // An empty keyword still resets the list here, but requestSearch then sends nothing.
            adapter.showRefreshing();
            page = 1;
            requestSearch(this.keyword);
        }
    }

    private void setStatusVisibility(int visibility) {
        statusLayout.setVisibility(visibility);
    }

    @Override
    public void onLoadMoreRequested() {
        requestSearch(keyword);
    }

    /**
     * A request is sent only for a non-empty keyword. loadData with the initial empty keyword does
     * nothing.
     */
    private void requestSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {

            if (page <= 1) showLoading();

            SearchParams params = new SearchParams();
            params.keyword = keyword;
            params.pageNum = page;
            params.pageSize = PAGE_SIZE;

            // Captures the sequence number for this request. If search or onClear starts another
            // request before the reply, seq no longer equals requestSeq and the reply is dropped.
            final int seq = ++requestSeq;
            HttpClient.getInstance().postObject(ApiEndpoint.SEARCH_ANIME.getUrl(),
                    params, ProjectListData.class, new ResponseCallback<ProjectListData>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            if (seq == requestSeq) SearchResultFragment.this.onFailure(call, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response, ProjectListData result) {
                            if (seq == requestSeq) SearchResultFragment.this.onResponse(call, response, result);
                        }
                    });
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {

        adapter.showError();

        Toast.makeText(getContext(), "failed to get search result!", Toast.LENGTH_SHORT).show();

        StatTracker.getInstance().track("btn_search", "lmlymhfly_wjg", keyword);
        // A failure while appending keeps the shown results and only marks the adapter footer as
        // failed. Only page 1 switches to the error screen.
        if (page <= 1) {
            showError();
        }
    }

    @Override
    public void onResponse(Call call, Response response, ProjectListData result) {
        List<ProjectInfo> projects = result.projects;
        // Tells the adapter how many items came back for this page (0 when projects is null),
        // before page is advanced.
        adapter.onScrolled(page, projects == null ? 0 : projects.size());

        if (projects != null && !projects.isEmpty()) {
            page++;
            adapter.addItems(result.projects);

            StatTracker.getInstance().track("btn_search", "lmlymhfly_yjg", keyword);
            showContent();
        } else if (page <= 1) {
            showEmpty();
        }
    }
}
