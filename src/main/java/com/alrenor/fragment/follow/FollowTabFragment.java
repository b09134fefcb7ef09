/*
 * Hosts FollowFragment and AttentionFragment as two tabs of MainActivity, switched without
 * animation.
 */
package com.alrenor.fragment.follow;

import android.os.Bundle;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.TabSwitchFragment;
import com.alrenor.view.TabsView;

public class FollowTabFragment extends TabSwitchFragment {
    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Array order is tab order, each entry pairing a title string with its fragment class.
        super.initTabs(savedInstanceState, new TabsView.TabItem[]{
                new TabsView.TabItem(R.string.switch_tab_follow, FollowFragment.class),
                new TabsView.TabItem(R.string.switch_tab_attention, AttentionFragment.class)
        });
        setOnTabSelectedListener(new TabsView.TabSelectedListener() {
            @Override
            public void onTabScrolled(View selected, View unselected, float offset) {

            }

            @Override
            public void onTabSelected(int order) {
                // Every order reaches default and returns, so selecting a tab runs no extra code
                // here.
                switch (order) {
                    default:
                        return;
                }
            }
        });
    }
}
