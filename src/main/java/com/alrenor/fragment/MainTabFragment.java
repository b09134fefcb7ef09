/*
 * Hosts the main screen, where a four-tab NavigateTab drives a ViewPager whose pages come from the
 * navigator, built from the fragment class registered for each tab, and the screen opens on index
 * 2. A tab tap switches the page without animation and logs a stat event; the exception is the
 * first tab, which needs a logged-in account and otherwise opens the account screen. Back presses
 * go first to the visible page's fragment. If that fragment does not consume the press, the first
 * press is swallowed and sets exitPending until ResetExitFlagTask clears it, so only a second
 * press inside that window is let through.
 */
package com.alrenor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.fragment.BaseFragment;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.creation.PlanningFragment;
import com.alrenor.fragment.follow.FollowFragment;
import com.alrenor.fragment.profile.ProfileFragment;
import com.alrenor.fragment.role2.RoleTabFragment;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.NavigateTab;

/**
 * 首页的主导航Fragment。
 */
public class MainTabFragment extends BaseFragment implements NavigateTab.OnTabSelectListener {
    /**
     * Tab index from the addTab order in setupTabs, so the value 2 opens on the role group page.
     */
    private static final int DEFAULT_TAB = 2;

    private NavigateTab navigateTab;
    private ViewPager pager;
    private View rootView;
    private ImageView postIcon;
    /**
     * Package-private so ResetExitFlagTask can clear it; true only between a swallowed back press
     * and that reset.
     */
    boolean exitPending;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        postIcon = (ImageView) rootView.findViewById(R.id.tab_post_icon);
        postIcon.setOnClickListener(this);

        navigateTab = (NavigateTab) rootView.findViewById(R.id.mainTabBar);
        pager = (ViewPager) rootView.findViewById(R.id.main_view_pager);
        // With four tabs, a limit of 4 keeps every page in range, so no page is torn down when
        // switching tabs.
        pager.setOffscreenPageLimit(4);

        setupTabs();
        return rootView;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_post_icon:
                if (postIcon != null) {
                    // The icon is chosen from the state before the flip: selected goes back to
                    // tab_post, unselected goes to tab_post_selected, and then the flag is
                    // inverted.
                    postIcon.setImageResource(postIcon.isSelected() ? R.drawable.tab_post : R.drawable.tab_post_selected);
                    postIcon.setSelected(!postIcon.isSelected());
                }
                break;
        }
    }

    private void setupTabs() {
        // The addTab order fixes each tab's index, which DEFAULT_TAB, the pager and onTabSelected
        // all depend on: 0 follow, 1 planning, 2 role group, 3 profile.
        navigateTab.addTab(
                FollowFragment.class,
                new NavigateTab.TabBuilder()
                        .setIcon(R.drawable.tab_home)
                        .setSelectedIcon(R.drawable.tab_home_selected)
                        .setTitle(getString(R.string.main_tab_home))
        );

        navigateTab.addTab(
                PlanningFragment.class,
                new NavigateTab.TabBuilder()
                        .setIcon(R.drawable.tab_creation)
                        .setSelectedIcon(R.drawable.tab_creation_selected)
                        .setTitle(getString(R.string.main_tab_planning))
        );

        navigateTab.addTab(
                RoleTabFragment.class,
                new NavigateTab.TabBuilder()
                        .setIcon(R.drawable.tab_role)
                        .setSelectedIcon(R.drawable.tab_role_selected)
                        .setTitle(getString(R.string.main_tab_role_group))
        );

        navigateTab.addTab(
                ProfileFragment.class,
                new NavigateTab.TabBuilder()
                        .setIcon(R.drawable.tab_profile)
                        .setSelectedIcon(R.drawable.tab_profile_selected)
                        .setTitle(getString(R.string.main_tab_person))
        );

        navigateTab.setTabSelectListener(this);
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        navigateTab.setSelectedIndex(DEFAULT_TAB);
        pager.setCurrentItem(DEFAULT_TAB);
    }

    @Override
    public void onTabSelected(int position) {
        // When logged out, tapping tab 0 changes neither the highlighted tab nor the page.
        if (position == 0 && !AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
        } else {
            navigateTab.setSelectedIndex(position);
            pager.setCurrentItem(position, false);

            if (position == 0) {
                StatTracker.getInstance().track("tab_homepage", "lmly_sy");
            } else if (1 == position) {
                StatTracker.getInstance().track("tab_layout", "lmly_qh");
            } else if (2 == position) {
                StatTracker.getInstance().track("tab_comic", "lmly_mh");
            } else if (3 == position) {
                StatTracker.getInstance().track("tab_personal", "lmly_wd");
            }
        }
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter may call this again to rebuild a page it destroyed, so each call
            // must yield a fresh fragment.
            return getNavigator().createFragment(navigateTab.getFragmentClass(position));
        }

        @Override
        public int getCount() {
            return navigateTab.getFragmentCount();
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        PagerAdapter pagerAdapter = pager.getAdapter();
        if (pagerAdapter instanceof TabPagerAdapter) {
            TabPagerAdapter tabAdapter = (TabPagerAdapter) pagerAdapter;
            // instantiateItem hands back the fragment the adapter already holds for the visible
            // page, creating it only if absent, so that page gets the back press first.
            Fragment instance = (Fragment) tabAdapter.instantiateItem(pager, pager.getCurrentItem());
            if (instance instanceof BaseFragment && ((BaseFragment) instance).onBackPressedIntercepted()) {
                return true;
            }
        }

        // 首次返回只拦截并在 1.2 秒后复位，期间再次返回则放行
        if (!exitPending) {
            exitPending = true;
            ThreadUtils.runOnMainLater(1200, new ResetExitFlagTask(this));
            return true;
        }
        // Only a second press inside the window reaches this line; false tells the caller the
        // press was not consumed.
        return false;
    }

}
