/*
 * Supplies a TagMaterialFragment for each sort page of TagDetailFragment's pager. Each fragment is
 * looked up in the navigation stack manager by the class name in its PageParams, and it receives
 * those params before it is returned.
 */
package com.alrenor.fragment.creation.tag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import base.fragment.ActivityStackManager;
import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;

import java.util.List;

public class TagPagerAdapter extends FragmentStatePagerAdapter {
    private List<TagMaterialFragment.PageParams> params;
    private ActivityStackManager fragmentFactory;

    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    public TagPagerAdapter(FragmentManager fm, List<TagMaterialFragment.PageParams> params) {
        super(fm);
        this.params = params;
        fragmentFactory = NavigationHelper.getInstance().getStackManager();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return params != null ? params.size() : 0;
    }

    public TagMaterialFragment createFragment(int position) {
        TagMaterialFragment fragment;
        TagMaterialFragment.PageParams param;
        Class<? extends BaseFragment> fragmentClass;
        // A position out of range or a missing class returns null.
        if (params == null || position < 0 || position >= params.size()) {
            return null;
        }
        param = params.get(position);
        fragmentClass = param.fragmentClass;
        if (fragmentClass == null) {
            return null;
        }

        // Any exception, including one from a fragment that is not a TagMaterialFragment, is
        // logged and returns null.
        try {
            fragment = (TagMaterialFragment) fragmentFactory.findFragment(fragmentClass.getName());
            fragment.setParams(param);
            return fragment;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
