/*
 * Supplies one fragment per TabsView.TabItem to a FragmentPagerAdapter. getItem asks the navigator
 * to create the tab's fragment from its class name and hands it the tab's arguments. An
 * out-of-range position, a tab with no fragment class, or a failure while creating the fragment
 * all give null; a failure is also logged.
 */
package com.alrenor.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import com.alrenor.view.TabsView;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final TabsView.TabItem[] tabs;

    public TabsPagerAdapter(FragmentManager fm, TabsView.TabItem[] tabs) {
        super(fm);

        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= tabs.length) return null;

        TabsView.TabItem tab = tabs[position];
        Class fragmentClass = tab.fragmentClass;
        if (fragmentClass == null) return null;

        BaseFragment fragment = null;
        try {
            BaseFragment created = NavigationHelper.getInstance().getNavigator().createFragment(fragmentClass.getName());
            created.setArgument(tab.arguments);
            fragment = created;
        } catch (Exception e) {
            Logger.error(e);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
