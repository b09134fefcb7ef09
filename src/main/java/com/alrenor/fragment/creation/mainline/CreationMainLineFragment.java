/*
 * Hosts a titled screen with a scrolling tab bar over a ViewPager that holds two PlotLineFragment
 * pages, one for the plot line and one for the role line of a single creation. open() sends the
 * creation id through the navigator in an arguments bundle, and onCreateView reads it back and
 * builds the view only once. setupTabs then passes the id on to each page in its own bundle,
 * together with the line type. Tab selections go to TabSelectedListener, which reads the id back
 * from this fragment for tracking.
 */
package com.alrenor.fragment.creation.mainline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.TabsPagerAdapter;
import com.alrenor.fragment.creation.tag.TagMaterialFragment;
import com.alrenor.model.PlotLineRequest;
import com.alrenor.view.ScrollTabsView;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class CreationMainLineFragment extends BaseFragment {

    private ViewPager viewPager;

    private ScrollTabsView tabsView;

    private TabsPagerAdapter pagerAdapter;

    private ToolBar toolBar;

    private View rootView;

    /**
     * Package-private so TabSelectedListener can read it; it stays 0 when the arguments carry no
     * id.
     */
    int creationId;

    public static void open(int creationId) {

        Bundle bundle = new Bundle();
        bundle.putInt("creationId", creationId);
        NavigationHelper.getInstance().getNavigator().open(CreationMainLineFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        readArguments();

        // The root view is cached in a field, so a second call reuses the tabs and pager already
        // built; the arguments are still reread on every call.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_tag_material, null);

            toolBar = (ToolBar)rootView.findViewById(R.id.header_bar);
            viewPager = (ViewPager)rootView.findViewById(R.id.material_view_pager);
            // A limit of 2 keeps both pages alive while the user switches between them, so neither
            // tab rebuilds its list.
            viewPager.setOffscreenPageLimit(2);

            tabsView = (ScrollTabsView)rootView.findViewById(R.id.material_tabs);
            tabsView.setViewPager(viewPager);
            tabsView.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator), getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
            tabsView.setOnTabSelectedListener(new TabSelectedListener(this));

            setupTabs();

            toolBar = (ToolBar)rootView.findViewById(R.id.header_bar);
            toolBar.setTitle(R.string.creation_main_line_title);
        }

        return  rootView;
    }

    private void readArguments() {

        Bundle bundle = getArgumentsBundle();

        if (bundle != null) {
            creationId = bundle.getInt("creationId", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    private List<ScrollTabsView.ScrollTabItem> buildTabs() {

        List<ScrollTabsView.ScrollTabItem>   tabs = new ArrayList();
        Context context = getContext();

        tabs.add(new ScrollTabsView.ScrollTabItem(context.getString(R.string.creation_main_line_story), TagMaterialFragment.class));
        tabs.add(new ScrollTabsView.ScrollTabItem(context.getString(R.string.creation_main_line_role), TagMaterialFragment.class));

        return  tabs;
    }

    private void setupTabs() {

        List<ScrollTabsView.ScrollTabItem>   tabs = buildTabs();

        ScrollTabsView.ScrollTabsAdapter tabsAdapter = new ScrollTabsView.ScrollTabsAdapter(getContext(), tabs);

        tabsView.setAdapter(tabsAdapter);

        tabsView.selectTab(0, false);

        // Each page gets its own bundle; both carry the same creation id and differ only in the
        // line type.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", PlotLineRequest.PlotLineType.PLOT);
        bundle.putInt("creationId", creationId);

        Bundle roleBundle = new Bundle();
        roleBundle.putSerializable("type", PlotLineRequest.PlotLineType.ROLE);
        roleBundle.putInt("creationId", creationId);

        // Page order must match the tab order from buildTabs: index 0 is the plot line and index 1
        // the role line, which TabSelectedListener also assumes when tracking.
        TabsView.TabItem[] tabItems = {
            new TabsView.TabItem(R.string.creation_main_line_story, PlotLineFragment.class, bundle),
            new TabsView.TabItem(R.string.creation_main_line_role, PlotLineFragment.class, roleBundle)
        };

        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), tabItems);
        viewPager.setAdapter(pagerAdapter);
    }
}
