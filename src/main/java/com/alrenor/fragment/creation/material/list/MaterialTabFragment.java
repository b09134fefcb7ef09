/*
 * Loads a project's setting categories and shows each as a tab backed by a MaterialChildFragment
 * in a ViewPager, with a sort picker and a submit button. loadData4 reads projectId and settingId
 * from the arguments and posts the request. onDataLoaded stores the settings, and setupTabs builds
 * one tab and one TabItem per setting, selects the tab matching settingId and sets the submit
 * button's visibility. currentTab and tabSelections, which holds one sort index per tab, are
 * shared with TabSelectListener and SortItemClickListener. Those listeners keep the sort button,
 * spinner and child pages in step, and a sort choice reaches the matching child through a
 * SettingChangedEvent.
 */
package com.alrenor.fragment.creation.material.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.model.community.IdParam;
import com.alrenor.model.community.ProjectSettingList;
import com.alrenor.model.community.Setting;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ScrollTabsView;
import com.alrenor.view.SpinnerView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabFragment extends LoadingFragment {

    private ToolBar toolBar15;
    private ViewPager viewPager;
    private ScrollTabsView tabs;
    /**
     * Package-visible, like sortButton, materials, pagerAdapter, currentTab and tabSelections, so
     * the listener classes can read and update them.
     */
    SpinnerView sortSpinner;
    private Button submitButton;
    Button sortButton;
    /**
     * Null until the settings arrive; onClick and updateSubmitVisibility check for that.
     */
    List<Setting> materials;
    MaterialTabPagerAdapter pagerAdapter;
    private int settingId = 0; // 初始选中的设定ID
    int currentTab = 0;
    /**
     * One entry per tab, each an index into sortTitles; TabSelectListener reads it and
     * SortItemClickListener writes it.
     */
    ArrayList<Integer> tabSelections = new ArrayList<>();
    /**
     * The order defines the sort values: 0 is material_sort_new and 1 is material_sort_hot. This
     * initializer runs at construction, so getContext() must already be usable then.
     */
    String[] sortTitles = new String[]{
            getContext().getString(R.string.material_sort_new),
            getContext().getString(R.string.material_sort_hot)};

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_material, null);

        toolBar15 = (ToolBar) root.findViewById(R.id.header_bar);
        viewPager = (ViewPager) root.findViewById(R.id.material_view_pager);
        tabs = (ScrollTabsView) root.findViewById(R.id.material_tabs);

        sortSpinner = (SpinnerView) root.findViewById(R.id.creation_sort);
        sortSpinner.setGravity(Gravity.RIGHT);
        sortSpinner.setListMargins(0, 10, 62, 0);
        sortSpinner.setTitlePadding(0, 0, 8, 0);
        // Kept hidden until the sort button is tapped, and hidden again after a choice is made.
        sortSpinner.setVisibility(View.GONE);

        submitButton = (Button) root.findViewById(R.id.creation_button_submission);
        submitButton.setOnClickListener(this);
        // Stays hidden until updateSubmitVisibility finds a logged-in user and a setting with
        // createFlag set.
        submitButton.setVisibility(View.GONE);
        sortButton = (Button) root.findViewById(R.id.creation_button_sort);
        sortButton.setOnClickListener(this);

        tabs.setViewPager(viewPager);
        Drawable tabIndicator = getResources().getDrawable(R.drawable.selector_tab_indicator);
        int indicatorSize = getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height);
        tabs.setIndicator(tabIndicator, indicatorSize);
        tabs.setOnTabSelectedListener(new TabSelectListener(this));
        // Keeps up to two pages on each side of the current one alive in the ViewPager.
        viewPager.setOffscreenPageLimit(2);

        // 初始化排序条件
        sortSpinner.setData(sortTitles);
        sortSpinner.setOnItemClickListener(new SortItemClickListener(this));
        return root;
    }

    /**
     * A submit tap records btn_contribute both when materials are missing and after a valid tab;
     * an out-of-range currentTab returns without recording. Logged-out users are sent to the
     * account screen instead of the input screen.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (materials == null) {
                StatTracker.getInstance().track("btn_contribute", "btn_contribute");
                return;
            }

            if (currentTab < 0 || currentTab >= materials.size()) {
                // 当前显示条目不正常
                return;
            } else {
                // 打开上传界面
                Setting material = materials.get(currentTab);
                if (material != null) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.openAccountFragment();
                    } else {
                        MaterialInputFragment.open(material.id, material.name, true);
                        // 统计投稿入口点击
                        StatTracker.getInstance().track("btn_layout", "lmlyqhxqy_sd",
                                String.valueOf(material.projectId), String.valueOf(material.id));
                    }
                }
            }
            StatTracker.getInstance().track("btn_contribute", "btn_contribute");
        } else if (v == sortButton) {
            sortSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }

    private List<ScrollTabsView.ScrollTabItem> buildTabs(List<Setting> materials) {
        List<ScrollTabsView.ScrollTabItem> tabs = new ArrayList<>();
        for (int i = 0; i < materials.size(); ++i) {
            ScrollTabsView.ScrollTabItem tab = new ScrollTabsView.ScrollTabItem(materials.get(i).name, MaterialChildFragment.class);
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Every TabItem starts with sortIndex 0, matching the default that initSelections stores.
     */
    private List<MaterialChildFragment.TabItem> buildTabItems(List<Setting> materials) {
        List<MaterialChildFragment.TabItem> items = new ArrayList<>();
        for (int i = 0; i < materials.size(); ++i) {
            MaterialChildFragment.TabItem item = new MaterialChildFragment.TabItem(materials.get(i),
                    0, MaterialChildFragment.class);
            items.add(item);
        }
        return items;
    }

    /**
     * Logged-out users never see the button; for logged-in users a missing list or out-of-range
     * tab leaves it as it was, and otherwise the setting's createFlag decides.
     */
    void updateSubmitVisibility(int tab) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            submitButton.setVisibility(View.GONE);
        } else {
            if (materials == null || tab < 0 || tab >= materials.size()) {
                // 无数据或位置越界时不改变
            } else {
                Setting detail = materials.get(tab);
                if (detail.createFlag) {  // 有权限
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void loadData() {
        loadData4();
    }

    /**
     * Appends one default sort of 0 per setting; any entries already present are kept.
     */
    private void initSelections(List<Setting> materials) {
        for (int i = 0; i < materials.size(); ++i) {
            tabSelections.add(0); // 默认选择最新的
        }
    }

    /**
     * Falls back to the first tab when no setting matches, e.g. when settingId is 0 because the
     * argument was absent.
     */
    private int findTabIndex(int settingId) {
        for (int i = 0; i < materials.size(); ++i) {
            if (this.materials.get(i).id == settingId) {
                return i;
            }
        }
        return 0;
    }

    private void setupTabs(List<Setting> materials) {
        // tabSelections is filled before any tab is selected, because TabSelectListener indexes
        // into it.
        initSelections(materials);

        List<ScrollTabsView.ScrollTabItem> scrollTabs = buildTabs(materials);
        List<MaterialChildFragment.TabItem> items = buildTabItems(materials);
        ScrollTabsView.ScrollTabsAdapter scrollAdapter = new ScrollTabsView.ScrollTabsAdapter(getContext(), scrollTabs);
        pagerAdapter = new MaterialTabPagerAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(pagerAdapter);

        tabs.setAdapter(scrollAdapter);
        int selectIndex = findTabIndex(settingId);
        tabs.selectTab(selectIndex, false);
        updateSubmitVisibility(selectIndex);
    }

    /**
     * The title is always set; a null settings list leaves materials and the tabs untouched.
     */
    void onDataLoaded(ProjectSettingList data) {
        toolBar15.setTitle(data.name);
        List<Setting> materials = data.settings;
        if (materials != null) {
            this.materials = materials;
            setupTabs(materials);
        }
    }

    /**
     * 加载项目的所有设定分类
     */
    private void loadData4() {
        // Without an arguments bundle nothing is requested and no loading state is shown.
        Bundle args = getArgumentsBundle();
        if (args != null) {
            int projectId = args.getInt("projectId");
            settingId = args.getInt("settingId");
            /*加载数据*/
            showLoading();
            HttpClient client = HttpClient.getInstance();
            IdParam param = new IdParam(projectId);
            client.postObject(ApiEndpoint.GET_PROJECT_SHORT_DETAIL.getUrl(), param, ProjectSettingList.class,
                    new MaterialSettingRequestCallback(this));
        }
    }

}
