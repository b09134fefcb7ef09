/*
 * Shows a fixed, non-scrolling row of tabs tied to a ViewPager and keeps an indicator offset in
 * step with paging. A TabsAdapter builds the tab views into a TabWidget that fills this frame, and
 * a TabsDataObserverImpl built around this view is registered with the adapter. Clicks move the
 * pager, and the pager's page-change callbacks then update selectedIndex, the adapter's highlight
 * and indicatorLeft; selectTab moves the pager directly. Both setViewPager and setAdapter must be
 * called before selectTab or clicks do anything. Tab labels are the string resources named by each
 * TabItem's tabId.
 */
package com.alrenor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import base.fragment.BaseFragment;

import com.leimuliya.app.R;

import java.util.List;

public class TabsView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;

    private TabSelectedListener listener;

    private DataSetObserver observer;

    TabWidget tabWidget;

    Drawable indicator;

    /**
     * Pixel offset of the indicator within the tab widget, shared by selectTab, onPageScrolled and
     * onPageScrollStateChanged.
     */
    int indicatorLeft;

    /**
     * -1 after setIndicator or setAdapter. The offset formulas centre the indicator by subtracting
     * this from a tab's width and halving the result.
     */
    int indicatorWidth;

    int indicatorHeight;

    /**
     * -1 while there are no tabs.
     */
    int selectedIndex = -1;

    private TabsAdapter adapter;

    public TabsView(Context context) {
        super(context);
        init();
    }

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One observer serves the view's whole life; setAdapter moves it between adapters.
        observer = new TabsDataObserverImpl(this);

        tabWidget = new TabsTabWidget(this, getContext());
        tabWidget.setBackgroundDrawable(null);
        tabWidget.setStripEnabled(false);
        tabWidget.setDividerDrawable(null);

        // The tab widget is added directly at match-parent size, with no scroll container around
        // it.
        addView(tabWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicator(Drawable indicator, int height) {
        this.indicator = indicator;
        indicatorHeight = height;
        indicatorWidth = -1;
    }

    public void setIndicatorColor(int color, int height) {
        setIndicator(new ColorDrawable(color), height);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Adds this view to the pager's listener list. A null pager just clears the field,
            // after which selectTab and clicks do nothing.
            viewPager.addOnPageChangeListener(this);
        }
    }

    public void setAdapter(TabsAdapter adapter) {
        // Setting the same adapter again does nothing.
        if (adapter != this.adapter) {
            indicatorWidth = -1;

            if (this.adapter != null) {
                // The old adapter is detached before the swap, and the new one is attached only
                // after the tabs are built.
                this.adapter.unregisterDataSetObserver(observer);
            }
            this.adapter = adapter;
            populateTabs();

            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(observer);
            }
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        selectTab(position, true);
    }

    public void selectTab(int position, boolean withAnimation) {
        // Returns early for the already-selected index, a position with no built tab, or a missing
        // pager. With no tabs, the adapter is never touched.
        if (position == selectedIndex || position < 0 || tabWidget.getChildCount() <= position
                || viewPager == null) {
            return;
        }

        selectedIndex = position;
        tabWidget.setCurrentTab(position);
        // The pager moves after selectedIndex is set, so onPageSelected finds the index already
        // current. The listener is reached only through that callback.
        viewPager.setCurrentItem(position, withAnimation);
        adapter.setSelectedIndex(position);

        View tab = tabWidget.getChildTabViewAt(position);
        int left = tab.getLeft();
        // Example: a tab at left 0 with width 180 and an indicatorWidth of 60 gives an offset of
        // (180 − 60) / 2 = 60.
        indicatorLeft = left + (tab.getWidth() - indicatorWidth) / 2;
        tabWidget.invalidate();
    }

    /**
     * Rebinds existing tab views and appends missing ones. With fewer items than tab views, every
     * tab is rebuilt, with the first one selected. An empty or null adapter clears all tabs.
     */
    final void populateTabs() {
        if (adapter == null || adapter.getCount() == 0) {
            tabWidget.removeAllViews();
            selectedIndex = -1;
            return;
        }

        if (tabWidget.getChildCount() > adapter.getCount()) {
            tabWidget.removeAllViews();
        }

        // On the first population or a rebuild the index is set to 0, matching the adapter's
        // default highlight, before any tab is added.
        if (tabWidget.getChildCount() == 0) {
            selectedIndex = 0;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            if (i < tabWidget.getChildCount()) {
                // The returned view is ignored. This relies on TabsAdapter.getView binding into
                // the convertView it receives, which it does for in-range positions.
                adapter.getView(i, tabWidget.getChildTabViewAt(i), tabWidget);
            } else {
                View childTab = adapter.getView(i, null, tabWidget);
                tabWidget.addView(childTab);
                // Only newly added tabs get this click listener; reused tabs already have it.
                childTab.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to interpolate on the last page, which has no next tab, or at an offset of 0.
        if (position < 0 || position >= tabWidget.getChildCount() - 1 || positionOffset == 0) {
            return;
        }

        View selectedTab, nextTab;
        // Only drags out of the selected tab are tracked. The drag is forward when position equals
        // selectedIndex and backward when it is selectedIndex − 1. In the backward case the offset
        // is inverted to measure progress away from the selected tab.
        if (position == selectedIndex) {
            selectedTab = tabWidget.getChildTabViewAt(position);
            nextTab = tabWidget.getChildTabViewAt(position + 1);
        } else if (position == selectedIndex - 1) {
            selectedTab = tabWidget.getChildTabViewAt(position + 1);
            nextTab = tabWidget.getChildTabViewAt(position);
            positionOffset = 1 - positionOffset;
        } else {
            return;
        }

        // Example: tabs of width 180 at lefts 0 and 180, indicatorWidth 60, selected tab 0 and
        // offset 0.5 give (int)(0 + 180 × 0.5) + (180 − 60) / 2 = 150.
        indicatorLeft = (int) (selectedTab.getLeft() + (nextTab.getLeft() - selectedTab.getLeft()) * positionOffset)
                + (selectedTab.getWidth() - indicatorWidth) / 2;
        tabWidget.invalidate();

        if (listener != null) {
            listener.onTabScrolled(selectedTab, nextTab, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pages without a built tab are ignored, which also stops the unchecked adapter call below
        // when there are no tabs.
        if (position < 0 || position >= tabWidget.getChildCount()) {
            return;
        }
        selectedIndex = position;
        tabWidget.setCurrentTab(position);

        if (listener != null) {
            // The listener hears the selection before the adapter restyles the labels.
            listener.onTabSelected(position);
        }

        adapter.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once the pager settles, the indicator is recentred under the selected tab with the
        // selectTab formula, replacing the last interpolated offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (selectedIndex < 0 || selectedIndex >= tabWidget.getChildCount()) {
                return;
            }
            View tab = tabWidget.getChildTabViewAt(selectedIndex);
            int left = tab.getLeft();
            indicatorLeft = left + (tab.getWidth() - indicatorWidth) / 2;
            tabWidget.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        // Matches the clicked view by reference; a view that isn't found leaves index at -1.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            if (v == tabWidget.getChildTabViewAt(i)) {
                index = i;
                break;
            }
        }

        if (index >= 0 && viewPager != null) {
            // The selection follows through the page-change callbacks rather than being set here.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 标题处跳转接口
     */
    public interface TabSelectedListener {
        /**
         * 选择某一个标题页
         *
         * @param position
         */
        void onTabSelected(int position);

        /**
         * 标题栏滑动
         *
         * @param selectedView
         * @param nextView
         * @param percent
         */
        void onTabScrolled(View selectedView, View nextView, float percent);
    }

    /**
     * 标题适配器
     */
    public static class TabsAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private final List<TabItem> tabs;

        private int normalColor;

        private int selectedColor;

        /**
         * Starts at 0, matching the first tab that populateTabs treats as selected.
         */
        private int selectedIndex = 0;

        /**
         * 创建标题适配器对象
         * @param context
         * @param tabs
         */
        public TabsAdapter(Context context, List<TabItem> tabs) {
            inflater = LayoutInflater.from(context);
            this.tabs = tabs;
            normalColor = context.getResources().getColor(R.color.text_normal_primary);
            selectedColor = context.getResources().getColor(R.color.colorPrimary);
        }

        /**
         * 设置标题为常规状态是颜色
         * @param color
         */
        public void setNormalColor(int color) {
            // Neither colour setter notifies observers, so a new colour shows only when views are
            // next bound, for example after a selection change.
            normalColor = color;
        }

        /**
         * 设置标题选中颜色
         * @param color
         */
        public void setSelectedColor(int color) {
            selectedColor = color;
        }

        /**
         * 设置标题选中的状态
         * @param selectedIndex
         */
        public void setSelectedIndex(int selectedIndex) {
            // notifyDataSetChanged runs only when the index actually changes.
            if (selectedIndex != this.selectedIndex) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return tabs != null ? tabs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getTab(position);
        }

        /**
         * 根据position位置获取标题项
         * @param position
         * @return
         */
        public TabItem getTab(int position) {
            // Returns null for a null list or an out-of-range position.
            return tabs != null && position >= 0 && position < tabs.size() ? tabs.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (tabs == null || position < 0 || position >= tabs.size()) {
                return null;
            }

            TabItem tab = getTab(position);
            if (tab == null) {
                return null;
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_tab, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tab_name);
            // tabId goes to setText(int), so it must be a string resource id; the number itself is
            // never shown.
            textView.setText(tab.tabId);
            // The selected tab gets 16sp in the selected colour and the others 14sp in the normal
            // colour. Both branches set both values, so reused views never carry over the previous
            // style.
            if (position == selectedIndex) {
                textView.setTextColor(selectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                textView.setTextColor(normalColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            return convertView;
        }
    }

    /**
     * 标题项
     */
    public static class TabItem {
        public final int tabId;
        /**
         * Null when either shorter constructor is used.
         */
        public final Bundle arguments;
        /**
         * Null when built with the id alone.
         */
        public final Class<? extends BaseFragment> fragmentClass;

        /**
         * 创建标题项
         * @param tabId
         */
        public TabItem(int tabId) {
            // Delegates with a null fragment class, and the next constructor adds null arguments.
            this(tabId, null);
        }

        /**
         * 创建标题项
         * @param tabId
         * @param c
         */
        public TabItem(int tabId, Class<? extends BaseFragment> c) {
            this(tabId, c, null);
        }

        /**
         * 创建标题项
         * @param tabId
         * @param c
         * @param args
         */
        public TabItem(int tabId, Class<? extends BaseFragment> c, Bundle args) {
            this.tabId = tabId;
            fragmentClass = c;
            arguments = args;
        }
    }
}
