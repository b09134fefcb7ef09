/*
 * Shows one collection: a cover header above a single tab that lists the collection's materials.
 * createContentView reads the collection id from the arguments and sizes the header. loadData
 * posts that id with page 1 and size 10 to the collection detail endpoint, with this fragment as
 * callback. A response binds the header and hands the first materials and the id to a
 * TopicMaterialListFragment, which keeps paging through the same endpoint. That list is then added
 * as the tab. toolBar2, tabsView and the tab methods come from HeaderTabsFragment.
 */
package com.alrenor.fragment.creation.feed.topic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.model.community.MaterialPack;
import com.alrenor.model.community.ResourceRef;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述: 系列专辑详情，即素材列表Tab页。
 * 注意以下三种类型区别：
 * {@link CollectionDetailFragment} 顶层容器
 * {@link CollectionPagerAdapter} 结构性Adapter
 * {@link TopicMaterialListFragment} 业务类型页面
 */
public class CollectionDetailFragment extends HeaderTabsFragment implements ResponseCallback<MaterialPack> {
    /**
     * Argument key under which launch writes the collection id and createContentView reads it.
     */
    public static final String COLLECTION_ID_KEY = "BUNDLE_KEY_CHUNIBYO_COLLECTION_ID";

    /**
     * -1 when the arguments lack the key; it stays 0 when there are no arguments at all.
     */
    private int collectionId;
    @Nullable
    private MaterialPack detail;
    private ImageView coverView;
    private ImageView coverMask;
    private TextView titleView;

    /**
     * Half the screen width; it stays 0 when the inflated header has no layout params.
     */
    private int coverHeight;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        // pageNum 1 and pageSize 10 match TopicMaterialListFragment, whose pageNum starts at 2 and
        // whose PAGE_SIZE is 10, so load-more continues from the next page.
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("collectionId", collectionId);
        params.put("pageSize", 10);
        params.put("pageNum", 1);
        HttpClient.getInstance().postMap(ApiEndpoint.CHUNIBYO_COLLECTION_DETAIL.getUrl(), params, MaterialPack.class, this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, View root, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArgumentsBundle();
        if (args != null) {
            collectionId = args.getInt(COLLECTION_ID_KEY, -1);
        }

        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_chunibyo_topic_header, container, false);
        int width = DeviceUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            // A 2:1 header, e.g. a 1080 px wide screen gives 1080 × 540.
            coverHeight = width / 2;
            lp.height = coverHeight;
        }
        toolBar2.setRightVisible(true).setRightButtonImageRes(R.drawable.navigation_button_share);
        toolBar2.setActionListener(this);
        // There is a single tab, so the tab strip is hidden and setTabsHeight(0) below removes its
        // space.
        tabsView.setVisibility(View.GONE);

        coverView = (ImageView) view.findViewById(R.id.header_image);
        coverMask = (ImageView) view.findViewById(R.id.header_image_cover);
        // Fills the mask with a translucent black, alpha 0x66 of 0xFF.
        coverMask.setImageDrawable(new ColorDrawable(0x66000000));
        titleView = (TextView) view.findViewById(R.id.name);

        View footer = view.findViewById(R.id.time_area);
        // The time row and the join button are part of the shared topic header layout and are
        // hidden for collections.
        footer.setVisibility(View.GONE);
        View actionArea = view.findViewById(R.id.attend);
        actionArea.setVisibility(View.GONE);

        setTabsHeight(0);
        return view;
    }

    @Override
    public void onFailure(Call call, Exception ex) {
        Logger.error(ex);
        // A failed request leaves the fragment in its error state; nothing retries here.
        showError();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull MaterialPack bundle) {
        // detail must be set before bindHeader, which reads it.
        detail = bundle;
        bindHeader();
        TopicMaterialListFragment fragment = (TopicMaterialListFragment) getNavigator().getFragment(TopicMaterialListFragment.class.getName());
        // The first page is handed over directly, so the tab shows it without sending a request of
        // its own.
        fragment.setData(bundle.materials);
        Map<String, Object> param = new HashMap<>();
        param.put("collectionId", collectionId);
        // true routes the tab's load-more to the collection endpoint, with collectionId merged
        // into each page request.
        fragment.setParams(true, param);
        // Gives the tab the header height for its top padding and a receiver for its scroll
        // events.
        fragment.setParentFragment(this);

        addTabWithResId(R.string.app_name, fragment);
        refreshTabs();
        showContent();
    }

    private void bindHeader() {
        MaterialPack detail = this.detail;
        if (detail != null) {
            toolBar2.setTitle(detail.name);
            titleView.setText(detail.name);
            ImageLoader.loadAdaptiveCenterCrop(detail.coverImgUrl, coverView);
        }
    }

    @Override
    public int getShareType() {
        return collectionId;
    }

    @Override
    public String getShareLink() {
        return ResourceRef.ResourceType.collection.toString();
    }

    @Override
    public void onMiddleClick() {

    }

    /**
     * Opens a new instance with the id in its arguments, which is where createContentView looks
     * for it.
     */
    public static void launch(int collectionId) {
        Bundle args = new Bundle();
        args.putInt(COLLECTION_ID_KEY, collectionId);
        NavigationHelper.getInstance().getRouter().navigate(CollectionDetailFragment.class.getName(), args);
    }

    /**
     * Pager with one page, the material list of the loaded collection.
     */
    private class CollectionPagerAdapter extends FragmentPagerAdapter {

        public CollectionPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            MaterialPack pack = detail;
            TopicMaterialListFragment fragment;
            // getItem returns null while detail is still null.
            if (pack == null) {
                fragment = null;
            } else {
                fragment = (TopicMaterialListFragment) getNavigator().getFragment(TopicMaterialListFragment.class.getName());
                fragment.setData(pack.materials);
                Map<String, Object> param = new HashMap<>();
                param.put("collectionId", collectionId);
                fragment.setParams(true, param);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
