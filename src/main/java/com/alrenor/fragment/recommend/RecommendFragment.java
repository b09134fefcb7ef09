/*
 * Builds the recommend screen: a three-column grid RecyclerView whose first row is a
 * RecommendHeaderView holding an ad pager, followed by the category rows of RecommendAdapter.
 * createContentView creates the views, the adapter and the span lookup. loadData then shows the
 * loading state, refreshes the header pager and posts a request whose RecommendCallback fills the
 * adapter.
 */
package com.alrenor.fragment.recommend;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import base.lib.net.HttpClient;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.CategoryList;
import com.alrenor.model.community.PositionRequest;
import com.alrenor.view.RecommendHeaderView;
import com.alrenor.view.cycleimage.IndicatorViewPager;

public class RecommendFragment extends LoadingFragment implements AdapterView.OnItemClickListener {

    final private int adsId = 1023;

    /**
     * Left package-private, like adapter, so that RecommendCallback can make the list visible and
     * pass it the categories.
     */
    RecyclerView recyclerView;

    RecommendAdapter adapter;
    private RecommendHeaderView headerView;

    private IndicatorViewPager bannerPager;

    private GridLayoutManager layoutManager;


    @Override
    public void loadData() {

        loadRecommend();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend, null);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_list);

        // The header is created in code rather than inflated with the root, and the adapter reuses
        // this one instance for position 0.
        headerView = new RecommendHeaderView(getContext());

        bannerPager = (IndicatorViewPager) headerView.findViewById(R.id.banner);
        bannerPager.setAdsId(adsId);


        adapter = new RecommendAdapter(getContext());
        adapter.setHeaderView(headerView);

        layoutManager = new GridLayoutManager(getContext(), 3);
        // The lookup gives header, title and banner rows all 3 spans and each image 1 span, so the
        // six images in a block form two rows of three.
        layoutManager.setSpanSizeLookup(new RecommendSpanSizeLookup(this));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        return root;
    }


    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Relies on createContentView having already set bannerPager.
     */
    private void loadRecommend() {
        showLoading();

        bannerPager.refresh();

        PositionRequest request = new PositionRequest();
        request.positionId = 1;

        HttpClient.getInstance().postObject(ApiEndpoint.RECOMMEND_LIST.getUrl(), request,
                CategoryList.class, new RecommendCallback(this));
    }
}
