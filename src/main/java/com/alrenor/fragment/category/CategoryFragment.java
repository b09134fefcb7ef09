/*
 * Top-level category screen. createContentView builds a 3-column grid whose first cell spans the
 * row, and attaches a CategoryAdapter. loadData shows the loading state and posts a query to the
 * category endpoint. CategoryCallback then switches the fragment to error, empty or content state
 * and fills the adapter. The adapter field is package-visible so the callback can reach it, and it
 * exists only once createContentView has run.
 */
package com.alrenor.fragment.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.net.HttpClient;
import base.lib.util.DeviceUtils;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.CoverListResult;
import com.alrenor.model.community.TypeQuery;

public class CategoryFragment extends LoadingFragment {

    CategoryAdapter adapter;

    private View rootView;

    private RecyclerView recyclerView;

    /**
     * Must stay at 3. CategoryAdapter pads rows and picks columns assuming three per row, and
     * HeaderSpanSizeLookup spans the header over 3.
     */
    private int spanCount = 3;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        loadCategories();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        // The view tree, grid and adapter are built once and then returned again whenever the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.loading_content);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);

            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
            recyclerView.setLayoutManager(gridLayoutManager);
            // With no item animator, the grid does not animate when setData calls
            // notifyDataSetChanged.
            recyclerView.setItemAnimator(null);
            recyclerView.setPadding(0, 0, 0, DeviceUtils.dpToPx(getContext(), 10.0F));
            // Turning clipping off lets items scroll into the 10dp bottom padding instead of being
            // cut off at it.
            recyclerView.setClipToPadding(false);

            adapter = new CategoryAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    private void loadCategories() {
        showLoading();

        TypeQuery query = new TypeQuery();
        query.type = 0;

        // The callback holds this fragment and writes to its adapter, so the request assumes
        // createContentView has already built the adapter.
        HttpClient.getInstance().postObject(ApiEndpoint.CLASSIFY_LIST.getUrl(),
                query, CoverListResult.class, new CategoryCallback(this));
    }


}
