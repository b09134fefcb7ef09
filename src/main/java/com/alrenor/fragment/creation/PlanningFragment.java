/*
 * Hosts a single tab showing CreationListFragment and adds a toolbar search button that opens
 * SearchResultFragment. onCreate registers the tab and attaches a PlanningTabListener.
 * onCreateView then sets up the toolbar on the view the base class builds, with this fragment as
 * the toolbar listener; middle clicks do nothing.
 */
package com.alrenor.fragment.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.TabSwitchFragment;
import com.alrenor.fragment.creation.list.CreationListFragment;
import com.alrenor.fragment.creation.search.SearchResultFragment;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

public class PlanningFragment extends TabSwitchFragment
        implements ToolBar.ActionListener {

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(Bundle arguments) {
        // Only one tab is registered. It carries the planning label and is backed by
        // CreationListFragment.
        super.initTabs(arguments, new TabsView.TabItem[]{
                new TabsView.TabItem(R.string.main_tab_planning_top, CreationListFragment.class)});
        setOnTabSelectedListener(new PlanningTabListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // These calls come after super.onCreateView, so they act on the view that call
        // returned.
        setRightButtonVisible(true);
        setRightButtonIcon(R.drawable.navigation_button_search);
        setToolBarListener(this);
        return contentView;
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
        // Returning false turns off animation for this fragment.
        return false;
    }
}
