/*
 * Sets up a two-tab pager, recommend then category, through the parent's initTabs, which also
 * performs the base onCreate; isAnimationEnabled reports false.
 */
package com.alrenor.fragment;

import android.os.Bundle;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.category.CategoryFragment;
import com.alrenor.fragment.recommend.RecommendFragment;
import com.alrenor.view.TabsView;

public class HomeTabFragment extends TabSwitchFragment {
    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initTabs(savedInstanceState, new TabsView.TabItem[]{
                new TabsView.TabItem(R.string.switch_tab_recommend, RecommendFragment.class),
                new TabsView.TabItem(R.string.switch_tab_classify, CategoryFragment.class),
        });
        // Stored now so the parent's onCreateView can hand it to the tabs; a later call takes
        // effect only if the view is rebuilt.
        setOnTabSelectedListener(new HomeTabListener(this));
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }
}
