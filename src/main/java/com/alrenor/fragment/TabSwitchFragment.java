/*
 * Provides a reusable tabbed screen: a subclass hands an array of tab items to initTabs from
 * onCreate, and onCreateView builds both the pager adapter and the tab strip from that array and
 * links them to the ViewPager. Two image buttons forward clicks to an optional
 * ToolBar.ActionListener, and back presses go to the visible page's fragment before the base class
 * sees them. The button setters use views created in onCreateView, so they only work after it has
 * run.
 */
package com.alrenor.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import base.fragment.BaseFragment;

import com.leimuliya.app.R;
import com.alrenor.fragment.base.TabsPagerAdapter;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

import java.util.Arrays;

public class TabSwitchFragment extends BaseFragment {
    public ViewPager pager;
    public TabsView tabs;
    TabsView.TabSelectedListener tabListener;
    private ImageButton rightButton;
    private ImageButton middleButton;
    private TabsView.TabItem[] tabSpecs;
    private ToolBar.ActionListener toolBarListener;

    @Override
    public Class getActivityClass() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an override, tabSpecs stays null, yet onCreateView needs a real array, so
        // subclasses call initTabs with their own tabs instead.
        initTabs(savedInstanceState, null);
    }

    public void initTabs(Bundle savedInstanceState, TabsView.TabItem[] tabSpecs) {
        // Runs the base onCreate, so a subclass must call this instead of super.onCreate, which
        // would reset tabSpecs to null.
        super.onCreate(savedInstanceState);
        this.tabSpecs = tabSpecs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_switch, null);

        rightButton = (ImageButton) view.findViewById(R.id.btn_right);
        middleButton = (ImageButton) view.findViewById(R.id.btn_middle);

        rightButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);

        pager = (ViewPager) view.findViewById(R.id.view_pager);
        tabs = (TabsView) view.findViewById(R.id.switch_tabs);

        // Both adapters are built from tabSpecs, so pages and tab labels share one order and one
        // count.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), tabSpecs);
        TabsView.TabsAdapter tabsAdapter = new TabsView.TabsAdapter(getContext(), Arrays.asList(tabSpecs));
        // Both colors are white, so text color alone does not mark the selected tab.
        tabsAdapter.setNormalColor(getContext().getResources().getColor(R.color.white));
        tabsAdapter.setSelectedColor(getContext().getResources().getColor(R.color.white));

        pager.setAdapter(pagerAdapter);

        tabs.setViewPager(pager);
        tabs.setAdapter(tabsAdapter);
        tabs.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator_white), getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
        tabs.setOnTabSelectedListener(tabListener);
        return view;
    }

    /**
     * Only stores the listener; onCreateView passes it to the tabs, so set it before the view is
     * built.
     */
    public void setOnTabSelectedListener(TabsView.TabSelectedListener listener){
        tabListener = listener;
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMiddleButtonVisible(boolean visible) {
        middleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMiddleButtonIcon(@DrawableRes int resId) {
        middleButton.setImageResource(resId);
    }

    public void setRightButtonIcon(@DrawableRes int resId) {
        rightButton.setImageResource(resId);
    }

    public void setToolBarListener(ToolBar.ActionListener listener) {
        toolBarListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no toolbar listener has been set.
        switch (v.getId()) {
            case R.id.btn_right:
                if (toolBarListener != null) toolBarListener.onRightClick();
                break;
            case R.id.btn_middle:
                if (toolBarListener != null) toolBarListener.onMiddleClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressedIntercepted() {
        PagerAdapter pagerAdapter = pager.getAdapter();
        if(pagerAdapter instanceof TabsPagerAdapter){
            TabsPagerAdapter tabAdapter = (TabsPagerAdapter) pagerAdapter;
            // Gets the fragment the adapter holds for the visible page, creating it if absent, so
            // that fragment can consume the back press first.
            Fragment instance = (Fragment) tabAdapter.instantiateItem(pager, pager.getCurrentItem());
            if(instance instanceof BaseFragment && ((BaseFragment) instance).onBackPressedIntercepted()){
                return true;
            }
        }
        return super.onBackPressedIntercepted();
    }

}
