/*
 * Full result list for one search category, opened with a search type and a keyword.
 * createContentView() reads both values, sets the title and builds a SearchMoreAdapter with page
 * size 10 that shows rows of the same type. The first load and load-more both go through search(),
 * which posts the keyword, page number and page size to the creation or role endpoint. The
 * callback classes in this package read and advance page, so page is shared state that names the
 * next page to request.
 */
package com.alrenor.fragment.creation.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.NavigationHelper;
import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.model.community.ProjectList;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

public class SearchMoreFragment extends LoadingFragment implements FooterAdapter.LoadMoreListener {
    private static final String SEARCH_TYPE_KEY = "BUNDLE_KEY_SEARCH_TYPE";
    private static final String SEARCH_KEYWORD_KEY = "BUNDLE_KEY_SEARCH_KEYWORD";
    /**
     * 0 means creations and 1 means roles. Any other value sets no title and sends no request.
     */
    int searchType;
    private String keyword;
    SearchMoreAdapter adapter;
    private final int pageSize = 10;
    /**
     * The next page to request, starting at 1. The callbacks increase it after each non-empty
     * reply.
     */
    int page = 1;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ToolBar toolBar10;

    public SearchMoreFragment() {
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a bundle, searchType stays 0 and keyword stays null.
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            searchType = bundle.getInt(SEARCH_TYPE_KEY);
            keyword = bundle.getString(SEARCH_KEYWORD_KEY);
        }
        View view = inflater.inflate(R.layout.fragment_common_page, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        toolBar10 = (ToolBar) view.findViewById(R.id.header_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.loading_content);

        if (searchType == 0)
            toolBar10.setTitle(R.string.creation_search_creation_more);
        else if (searchType == 1)
            toolBar10.setTitle(R.string.creation_search_role_more);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchMoreAdapter(recyclerView, pageSize, searchType);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        // page goes back to 1 each time the view is built, because the adapter is new and holds no
        // rows.
        page = 1;
    }

    @Override
    public void loadData() {
        loadData2();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData2();
    }

    private void loadData2() {
        search(keyword);
    }

    private void search(String keyword) {
        if (searchType == 0) {
            searchCreation(keyword);
        } else if (searchType == 1) {
            searchRole(keyword);
        }
    }

    private void searchCreation(String keyword) {
        // Only the first page shows the full-screen loading state; later pages use the adapter
        // footer.
        if (page <= 1) {
            showLoading();
        }

        HttpClient client = HttpClient.getInstance();
        HttpClient.RequestParams params = new HttpClient.RequestParams();
        // Example: with page 3, the request carries key, pageNum 3 and pageSize 10.
        params.add("key", keyword)
                .add("pageNum", page)
                .add("pageSize", pageSize);
        // Each request gets a new callback that holds this fragment and writes its reply straight
        // into it.
        client.postMap(ApiEndpoint.SEARCH_PROJECT.getUrl(), params.getParams(), ProjectList.class, new CreationSearchCallback(this));
    }

    private void searchRole(String keyword) {
        if (page <= 1) {
            showLoading();
        }

        HttpClient client = HttpClient.getInstance();
        HttpClient.RequestParams params = new HttpClient.RequestParams();
        params.add("key", keyword)
                .add("pageNum", page)
                .add("pageSize", pageSize);
        client.postMap(ApiEndpoint.SEARCH_ROLE.getUrl(), params.getParams(), CharacterListData.class, new RoleSearchCallback(this));
    }

    /**
     * 显示自身
     */
    public static void open(int searchType, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE_KEY, searchType);
        bundle.putString(SEARCH_KEYWORD_KEY, keyword);
        NavigationHelper.getInstance().getNavigator().open(SearchMoreFragment.class.getName(), bundle);
    }
}
