/*
 * Pager adapter that maps each tab position to that tab's fragment class and fetches the fragment
 * through the navigation stack manager. It hands the fragment the shared ProjectInfo before the
 * pager shows it.
 */
package com.alrenor.fragment.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import base.fragment.ActivityStackManager;
import base.fragment.NavigationHelper;

import com.alrenor.model.community.ProjectInfo;
import com.alrenor.view.TabsView;

import java.util.List;

/**
 * 详情页选项卡共用的ViewPager适配器
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * 当前动漫
     */
    private final ProjectInfo anime;

    private final List<TabsView.TabItem> tabs;

    private final ActivityStackManager fragmentFactory;

    public DetailPagerAdapter(FragmentManager fm, ProjectInfo anime, List<TabsView.TabItem> tabs) {
        super(fm);
        this.anime = anime;
        this.tabs = tabs;
        this.fragmentFactory = NavigationHelper.getInstance().getStackManager();
    }

    /**
     * 绑定对应ViewPager项目的Fragment对象
     */
    @Override
    public Fragment getItem(int position) {
        DetailTabFragment fragment = null;
        if (tabs != null && position >= 0 && position < tabs.size()) {
            Class fragmentClass = tabs.get(position).fragmentClass;
            if (fragmentClass != null) {
                // setAnime must run here because the tab fragments read anime in onCreateView.
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet.
                fragment = (DetailTabFragment) fragmentFactory.findFragment(fragmentClass.getName());
                fragment.setAnime(anime);
            }
        }
        return fragment;
    }

    /**
     * 获取项目总数
     */
    @Override
    public int getCount() {
        // A null tab list gives an empty pager.
        return tabs != null ? tabs.size() : 0;
    }

}
