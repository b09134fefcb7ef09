/*
 * Shows a paged vertical list of position collections, titled from the FANCY_NAME_KEY argument.
 * loadData and load-more both call loadNextPage, which requests the page held in page. onSuccess
 * reports the result to the adapter, appends it, and only then advances page, so an empty or
 * failed page is requested again next time. The full-screen loading, empty and error states appear
 * only for the first page.
 */
package com.alrenor.fragment.creation.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.PositionCollectionRequest;
import com.alrenor.model.community.CollectionGroup;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class FancyListFragment extends LoadingFragment
        implements PositionCollectionRequest.PositionCollectionListener, FooterAdapter.LoadMoreListener {

    /**
     * Argument key for the toolbar title. A missing value gives an empty title.
     */
    public static final String FANCY_NAME_KEY = "BUNDLE_KEY_FANCY_NAME";

    private View rootView;
    private ToolBar toolbar;
    private RecyclerView recyclerView;
    /**
     * The next page to request. It starts at 1 and goes up by one after each non-empty result.
     */
    private int page = 1;
    private FancyListAdapter adapter;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        loadNextPage();
    }

    @Override
    public void onLoadMoreRequested() {
        loadNextPage();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            Context context = getContext();
            rootView = inflater.inflate(R.layout.fragment_chunibyo_fancy, null);
            initToolbar(context);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new FancyListAdapter(recyclerView, 5);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    public void initToolbar(Context context) {
        toolbar = (ToolBar) rootView.findViewById(R.id.header_bar);
        Bundle arg = getArgumentsBundle();
        if (arg != null) {
            String fancyName = arg.getString(FANCY_NAME_KEY, "");
            toolbar.setTitle(fancyName);
        }
    }

    private void loadNextPage() {
        if (adapter == null) {
            return;
        }
        // Only the first page covers the screen with the loading state; later pages don't.
        if (page <= 1) {
            showLoading();
        }
        new PositionCollectionRequest(this).loadPositionCollection(page);
    }

    @Override
    public void onSuccess(CollectionGroup response, int page) {
        // The array is copied into a mutable list. A null array leaves data null and size 0.
        List<CollectionGroup.CollectionItem> data = null;
        if (response.collectionList != null) {
            data = new ArrayList<>(Arrays.asList(response.collectionList));
        }

        int size = data == null ? 0 : data.size();
        // Uses this.page, not the page argument. For example, a first response with 5 items
        // reports (1, 5), and page then becomes 2.
        adapter.onScrolled(this.page, size);
        if (data == null || data.isEmpty()) {
            // An empty later page changes nothing beyond the adapter report above.
            if (this.page <= 1) {
                showEmpty();
            }
        } else {
            showContent();
            this.page++;
            adapter.addItems(data);
        }
    }

    @Override
    public void onError(Call call, Exception e, int page) {
        adapter.showError();
        if (this.page <= 1) {
            showError();
        }
    }
}
