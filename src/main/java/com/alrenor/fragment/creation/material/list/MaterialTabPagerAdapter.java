/*
 * Pages MaterialChildFragment tabs in a ViewPager. Each page is fetched by class name from the
 * ActivityStackManager obtained from NavigationHelper at construction, then given its TabItem. A
 * bad index, a missing target class or any exception yields null instead of a fragment. The list
 * passed in is kept as is, so updateItemState changes TabItem objects the caller also holds.
 */
package com.alrenor.fragment.creation.material.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import base.fragment.ActivityStackManager;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;

import java.util.List;

public class MaterialTabPagerAdapter
        extends FragmentStatePagerAdapter {
    private List<MaterialChildFragment.TabItem> tabs;
    private ActivityStackManager fragmentFactory;

    public MaterialTabPagerAdapter(FragmentManager manager, List<MaterialChildFragment.TabItem> items) {
        super(manager);
        tabs = items;
        fragmentFactory = NavigationHelper.getInstance().popActivity();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public MaterialChildFragment createFragment(int index) {
        MaterialChildFragment fragment = null;

        if (tabs != null && index >= 0 && index < tabs.size()) {
            MaterialChildFragment.TabItem item = tabs.get(index);
            Class target = item.targetClass;
            if (target != null) {
                try {
                    // A null lookup result throws when setTabItem is called and is caught below,
                    // just like a failed cast.
                    fragment = (MaterialChildFragment) fragmentFactory.findFragment(target.getName());
                    fragment.setTabItem(item);
                } catch (Exception e) {
                    Logger.error(e);
                    fragment = null;
                }
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return (tabs != null) ? tabs.size() : 0;
    }

    /**
     * Writes state into the tab's sortIndex without notifying the pager; indexes outside the list
     * are ignored.
     */
    public void updateItemState(int index, int state) {
        if (tabs != null && index >= 0 && index < tabs.size()) {
            MaterialChildFragment.TabItem item = tabs.get(index);
            item.sortIndex = state;
        }
    }
}
