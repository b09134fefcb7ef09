/*
 * Hosts the role section as three tabs through TabSwitchFragment: role circle, recommended roles
 * and followed roles. onCreate sets up the tabs and a tab listener. onCreateView shows a search
 * button on the toolbar and routes toolbar taps to this class, where the right tap opens search.
 * Whenever its visibility changes, the fragment resets to the first tab.
 */
package com.alrenor.fragment.role2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.TabSwitchFragment;
import com.alrenor.fragment.creation.role.recommend.RoleRecommendFragment;
import com.alrenor.fragment.creation.search.SearchResultFragment;
import com.alrenor.fragment.followedrole.FollowedRoleFragment;
import com.alrenor.fragment.followedrole.RoleCircleFragment;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

public class RoleTabFragment extends TabSwitchFragment implements ToolBar.ActionListener {

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initTabs(savedInstanceState, new TabsView.TabItem[]{new TabsView.TabItem(R.string.switch_tab_role_group, RoleCircleFragment.class),
                                           new TabsView.TabItem(R.string.main_tab_role, RoleRecommendFragment.class),
                                           new TabsView.TabItem(R.string.switch_tab_attention, FollowedRoleFragment.class)});
        setOnTabSelectedListener(new TabPageListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setRightButtonVisible(true);
        setRightButtonIcon(R.drawable.navigation_button_search);
        setToolBarListener(this);

        // With three pages, a limit of two keeps every page created, whichever tab is current.
        pager.setOffscreenPageLimit(2);
        return v;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Skips when the pager or the tab strip is not set yet, and calls selectTab only when a
        // tab other than 0 is showing.
        if (pager != null && tabs != null) {
            if (pager.getCurrentItem() != 0) {
                tabs.selectTab(0, false);
            }
        }
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
        SearchResultFragment.open();
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }
}
