/*
 * Hosts two tabs of RolePartFragment for one role id, titled by the role name from the arguments.
 * A selected-id list in the arguments switches both tabs to multi-select and shows a confirm
 * button. Confirming merges the selections from both tabs, posts them as an ItemList on ObjectBus
 * and navigates back. Tab changes report a stats event tagged with the role id.
 */
package com.alrenor.fragment.creation.role.select;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.obus.ObjectBus;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.data.ItemList;
import com.alrenor.fragment.role.RoleAdapter;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ScrollTabsView;
import com.alrenor.view.ToolBar;
import com.alrenor.view.ToolBarListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoleTabsFragment extends BaseFragment {

    public static final String KEY_ID = "BUNDLE_KEY_ID";
    public static final String KEY_NAME = "BUNDLE_KEY_NAME";
    public static final String KEY_SELECTED_IDS = "BUNDLE_KEY_SELECTED_IDS";

    private ViewPager viewPager;
    private ScrollTabsView scrollTabs;
    private RoleTabsPagerAdapter pagerAdapter;
    private final List<RolePartFragment> partFragments = new ArrayList<>();
    private ToolBar toolBar;

    private String roleName;
    /**
     * The tab listener reads this id to tag its stats events.
     */
    int roleId;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArgumentsBundle();

        List<Integer> disabledIds = null;
        RoleAdapter.SelectMode displayMode = RoleAdapter.SelectMode.Normal;

        if (bundle != null) {
            roleId = bundle.getInt(KEY_ID);
            roleName = bundle.getString(KEY_NAME);
            // Any non-null id list, even an empty one, switches to multi-select; launch passes
            // null, which keeps Normal mode.
            disabledIds = bundle.getIntegerArrayList(KEY_SELECTED_IDS);
            if (null != disabledIds) {
                displayMode = RoleAdapter.SelectMode.MultiSelect;
            }
        }

        View rootView = inflater.inflate(R.layout.fragment_role_tabs, container, false);


        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(roleName);
        toolBar.setActionListener(new ToolBarBackListener());

        View btnConfirm = rootView.findViewById(R.id.btn_confirm);

        // The confirm button exists only in multi-select mode, and its clicks reach onClick.
        if (displayMode == RoleAdapter.SelectMode.Normal) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setOnClickListener(this);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.material_view_pager);
        // With only two pages, a limit of 2 keeps both part fragments attached while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);

        scrollTabs = (ScrollTabsView) rootView.findViewById(R.id.material_tabs);
        scrollTabs.setViewPager(viewPager);
        scrollTabs.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator),
                getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
        scrollTabs.setOnTabSelectedListener(new TabSelectListener());

        // Both setup steps need viewPager, scrollTabs and roleId to be set first, so they run
        // last.
        setupTabs();
        setupPartFragments(displayMode, disabledIds);

        return rootView;
    }

    private void setupTabs() {
        Context context = getContext();

        List<ScrollTabsView.ScrollTabItem> tabItems = new ArrayList<>();
        tabItems.add(new ScrollTabsView.ScrollTabItem(context.getString(R.string.role_part_list_attend)));
        tabItems.add(new ScrollTabsView.ScrollTabItem(context.getString(R.string.role_part_list_npc)));

        ScrollTabsView.ScrollTabsAdapter adapter = new ScrollTabsView.ScrollTabsAdapter(getContext(), tabItems);
        scrollTabs.setAdapter(adapter);
        scrollTabs.selectTab(0, false);
    }

    private void setupPartFragments(RoleAdapter.SelectMode displayMode, List<Integer> selectedIds) {

        // Each part fragment is configured before the pager attaches it, as RolePartFragment
        // requires. The first tab gets type 1 and the second type 2, and both share the mode and
        // the disabled ids.
        RolePartFragment partsFragment = (RolePartFragment) getNavigator().createFragment(RolePartFragment.class.getName());
        partsFragment.setArgs(new RolePartFragment.PartArgs(roleId, 1));
        partsFragment.setDisplayMode(displayMode);
        partsFragment.setSelectedIds(selectedIds);
        partFragments.add(partsFragment);

        RolePartFragment npcFragment = (RolePartFragment) getNavigator().createFragment(RolePartFragment.class.getName());
        npcFragment.setArgs(new RolePartFragment.PartArgs(roleId, 2));
        npcFragment.setDisplayMode(displayMode);
        npcFragment.setSelectedIds(selectedIds);
        partFragments.add(npcFragment);

        // The pager uses the child fragment manager because the pages are nested inside this
        // fragment.
        pagerAdapter = new RoleTabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void submitSelection() {
        // Selections are gathered in tab order without removing duplicates; the listeners then
        // receive them and this page closes.
        List<CharacterInfo> selectedItems = new ArrayList<>();
        for (RolePartFragment roleFragment : partFragments) {
            selectedItems.addAll(roleFragment.getSelectedItems());
        }

        ObjectBus.getInstance().post(new ItemList(selectedItems));
        getNavigator().goBack();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, so any click that arrives here submits.
        submitSelection();
    }

    private class ToolBarBackListener extends ToolBarListenerAdapter {
        @Override
        public void onRightClick() {
        }
    }


    private class TabSelectListener implements ScrollTabsView.ScrollTabSelectedListener {

        @Override
        public void onTabSelected(int position) {
            // Each tab reports its own stats event, carrying roleId as text; other positions
            // report nothing.
            if (position == 1) {
                StatTracker.getInstance().track("tab_npc","lmlyqhy_jslb_npc",String.valueOf(roleId));
            }else if (position == 0){
                StatTracker.getInstance().track("tab_role","lmlyqhy_jslb_cy",String.valueOf(roleId));
            }
        }

        @Override
        public void onTabScrolled(View v, View nextView, float offset) {

        }
    }

    public static void launch(int id, String name) {
        // A null id list leaves both tabs in Normal mode with no confirm button.
        launchWithSelection(id, name, null);
    }

    public static void launchWithSelection(int id, String name, ArrayList<Integer> selectedIds) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, id);
        bundle.putString(KEY_NAME, name);
        // A non-null list both enables multi-select and marks those ids as disabled in both tabs.
        bundle.putIntegerArrayList(KEY_SELECTED_IDS, selectedIds);
        NavigationHelper.getInstance().getCurrentHost().startFragment(RoleTabsFragment.class.getName(), bundle);
    }

    public class RoleTabsPagerAdapter extends FragmentStatePagerAdapter {

        public RoleTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager reuses the fragments held in partFragments, which is why their selections
            // are still there when submitting.
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return partFragments.size();
        }

        public RolePartFragment getFragment(int index) {
            // An index outside the two tabs returns null.
            if (index < 0 || index >= partFragments.size()) {
                return null;
            }
            return partFragments.get(index);
        }
    }
}
