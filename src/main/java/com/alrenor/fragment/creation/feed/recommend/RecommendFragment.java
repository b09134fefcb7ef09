/*
 * Shows a paged list of recommended materials in a vertical RecyclerView under a toolbar.
 * createContentView builds the adapter and the starting section array once. loadData and load-more
 * both go through requestList, and PositionMaterialRequest reports each page back through
 * onSuccess or onError with its page number. Page 1 drives the fragment's own loading, content and
 * error states, while later pages report to the adapter. LoadResultRunnable merges each successful
 * page and updates page and items.
 */
package com.alrenor.fragment.creation.feed.recommend;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.creation.feed.CreationAdapter;
import com.alrenor.model.PositionMaterialRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.HomeModule;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import okhttp3.Call;

public class RecommendFragment extends LoadingFragment implements OnViewClickListener, CreationAdapter.HeightProvider, PositionMaterialRequest.PositionMaterialListener, FooterAdapter.LoadMoreListener {
    private View rootView;
    private ToolBar toolBar;

    private RecyclerView recyclerView;
    CreationAdapter adapter;
    /**
     * Last page merged by LoadResultRunnable; load-more asks for page + 1, and the first loadData
     * asks for page 1.
     */
    int page = 1;
    /**
     * Section array for the adapter; LoadResultRunnable appends materials to index 4, the section
     * that getHeight pads.
     */
    TextBundle[] items;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        // The adapter exists only after createContentView, so a load before the view is built does
        // nothing.
        if (adapter != null) {
            showLoading();
            requestList(page);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, adapter and sections are built once and reused when the view is requested
        // again, so items is not reset.
        if (rootView == null) {
            Context context = getNavigator().getAppContext();
            rootView = inflater.inflate(R.layout.fragment_chunibyo, null);
            initToolBar(context);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            adapter = new CreationAdapter(recyclerView, this, 6);
            adapter.setLoadMoreListener(this);
            adapter.setShowFooters(false);
            adapter.setShowHeaders(false);
            adapter.setHeightProvider(this);
            recyclerView.setAdapter(adapter);
            // Starting sections are kept here but reach the adapter only when LoadResultRunnable
            // calls setSections.
            items = CreationAdapter.showRefreshing();
        }
        return rootView;
    }

    public void initToolBar(Context context) {
        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(context.getString(R.string.main_tab_chunibyo_recommend));
        toolBar.setTitleColor(getNavigator().getAppContext().getResources().getColor(R.color.white));
        toolBar.setVisibility(View.VISIBLE);
    }


    private void requestList(int page){
        if(adapter != null){
        }
        PositionMaterialRequest request = new PositionMaterialRequest(this);
        request.loadPositionMaterial(page);
    }

    @Override
    public void onViewClick(View source, Object data) {

    }

    @Override
    public void onLoadMoreRequested() {//加载更多
        // Asks for the page after the last merged one, e.g. after page 2 is merged the request is
        // for page 3. page itself moves only when that result is applied.
        requestList(page + 1);
    }

    @Override
    public void onSuccess(HomeModule.RecommendSection request, int position) {
        if(adapter != null){
            // Reports the arriving page number and its material count to the adapter before
            // merging; a null materials array counts as 0.
            adapter.onScrolled(position,request.materials == null ? 0:request.materials.length);
        }
        // Only the first page switches the fragment from loading to content.
        if(position == 1){
            showContent();
        }
        // Merging, including the empty-page case, is left to LoadResultRunnable.
        ThreadUtils.execute(new LoadResultRunnable(this,request,position));}

    @Override
    public void onError(Call call, Exception ex, int position) {
        // Failures after page 1 go to the adapter's error display rather than the fragment's. A
        // page 1 failure puts the whole fragment into its error state.
        if(position != 1){
            if(adapter != null){
                adapter.showError();
            }
        }else{
            showError();
        }
    }

    @Override
    public int getHeight(int position) {//分隔控制，4 为素材分区
        int height = 0;
        // Only section 4 gets a 15 dp gap, converted to pixels; every other section gets 0.
        if (position == 4) {
            height = DeviceUtils.dpToPx(getNavigator().getAppContext(), 15.0F);
        }
        return height;
    }
}
