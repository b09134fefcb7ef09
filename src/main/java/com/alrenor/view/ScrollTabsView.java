/*
 * Shows a horizontally scrollable row of tabs tied to a ViewPager and keeps an indicator offset in
 * step with paging. A ScrollTabsAdapter builds the tab views into a TabWidget, which sits inside a
 * HorizontalScrollView, and a TabsDataObserver built around this view is registered with the
 * adapter. Selection moves two ways: tab clicks and selectTab move the pager, and the pager's
 * page-change callbacks update selectedIndex, the adapter's highlight and indicatorLeft. Those
 * fields are shared by every path. selectTab and clicks do nothing until both setViewPager and
 * setAdapter have been called.
 */
package com.alrenor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;

import java.util.List;

public class ScrollTabsView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;

    private ScrollTabSelectedListener listener;

    private DataSetObserver observer;

    private HorizontalScrollView scrollView;

    /**
     * Package-private, like the indicator fields below, so other classes in this package can reach
     * them without accessors.
     */
    TabWidget tabWidget;

    Drawable indicator;

    /**
     * Pixel offset of the indicator inside the tab widget. selectTab, onPageScrolled and
     * onPageScrollStateChanged recompute it, and each then invalidates the tab widget.
     */
    int indicatorLeft;

    /**
     * Reset to -1 by setIndicator and setAdapter. The offset formulas centre the indicator by
     * subtracting this from a tab's width and halving the result.
     */
    int indicatorWidth;

    int indicatorHeight;

    /**
     * -1 while there are no tabs. populateTabs sets it to 0 when it builds tabs from scratch.
     */
    int selectedIndex = -1;

    private ScrollTabsAdapter adapter;

    public ScrollTabsView(Context context) {
        super(context);
        init();
    }

    public ScrollTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Created once for the view's whole life; setAdapter moves this same observer from the old
        // adapter to the new one.
        observer = new TabsDataObserver(this);

        scrollView = new HorizontalScrollView(getContext());
        // Fill-viewport stretches the tab widget to the scroll view's width when the tabs are
        // narrower, so a few tabs still span the row.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);

        tabWidget = new ScrollTabWidget(this, getContext());
        // Background, strip and dividers are all removed, leaving only the tab views themselves.
        tabWidget.setBackgroundDrawable(null);
        tabWidget.setStripEnabled(false);
        tabWidget.setDividerDrawable(null); // 设置不需要边框
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The tab widget is the scroll view's single child, which is all a HorizontalScrollView
        // accepts.
        scrollView.addView(tabWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(ScrollTabSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * 设置滑动的指示条
     *
     * @param indicator
     * @param height
     */
    public void setIndicator(Drawable indicator, int height) {
        this.indicator = indicator;
        indicatorHeight = height;
        indicatorWidth = -1;
    }
    /**
     * 设置滑动指示条的颜色
     *
     * @param color
     * @param height
     */
    public void setIndicatorColor(int color, int height) {
        setIndicator(new ColorDrawable(color), height);
    }


    /**
     * 设置关联的ViewPager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            // Adds this view to the pager's listener list. A null pager only clears the field,
            // after which selectTab and clicks do nothing.
            viewPager.addOnPageChangeListener(this);
        }
    }
    /**
     * 设置标题栏的适配器
     *
     * @param adapter
     */
    public void setAdapter(ScrollTabsAdapter adapter) {
        // Passing the adapter that is already set does nothing, so the tabs are not repopulated.
        if (adapter != this.adapter) {
            indicatorWidth = -1;

            if (this.adapter != null) {
                // The old adapter is detached first, so its later notifications no longer reach
                // this view.
                this.adapter.unregisterDataSetObserver(observer);
            }
            this.adapter = adapter;
            // The tabs are built before the observer is attached, so the observer only hears
            // changes made after this call.
            populateTabs();

            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(observer);
            }
        }
    }
    /**
     * 选中某一个标题
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        selectTab(position, true);
    }
    /**
     * 选中某一个标题
     *
     * @param position
     * @param withAnimation
     */
    public void selectTab(int position, boolean withAnimation) {
        // Returns early when the tab is already selected, when the index has no built tab, or when
        // there is no pager. With no tabs, for example a null adapter, it returns here before the
        // adapter is used.
        if (position == selectedIndex || position < 0 || tabWidget.getChildCount() <= position
                || viewPager == null) {
            return;
        }

        // selectedIndex is set before the pager moves, so when the pager reports the change,
        // onPageSelected finds the index already current. The listener is not called from here; it
        // only hears the change through onPageSelected.
        selectedIndex = position;
        tabWidget.setCurrentTab(position);
        viewPager.setCurrentItem(position, withAnimation);
        adapter.setSelectedIndex(position);

        View tab = tabWidget.getChildTabViewAt(position);
        int left = tab.getLeft();
        // Centres the indicator under the tab. Example: a tab at left 200 with width 120 and an
        // indicatorWidth of 40 gives 200 + (120 - 40) / 2 = 240.
        indicatorLeft = left + (tab.getWidth() - indicatorWidth) / 2;
        // Asks the tab widget to redraw after the offset changes.
        tabWidget.invalidate();
    }

    /**
     * Existing tab views are rebound in place and only missing ones are inflated. An adapter with
     * fewer items than there are tab views has every tab rebuilt, with the first one selected. A
     * null or empty adapter removes every tab and clears the selection.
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

        // On the first population or a rebuild the index is set to 0 before any tab is added, so
        // the first layout finds a selected tab.
        if (tabWidget.getChildCount() == 0) {
            selectedIndex = 0;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            if (i < tabWidget.getChildCount()) {
                // The returned view is ignored. This relies on the adapter binding into the
                // convertView it is given, which ScrollTabsAdapter does for in-range positions.
                adapter.getView(i, tabWidget.getChildTabViewAt(i), tabWidget);
            } else {
                View childTab = adapter.getView(i, null, tabWidget);
                tabWidget.addView(childTab);
                // Only newly added tabs get this click listener; rebound tabs keep the one set
                // when they were added.
                childTab.setOnClickListener(this);
            }
        }

        //标题不少于5个时,每个标题的最小宽度为屏幕宽度的1/5
        if (tabWidget.getChildCount() >= 5) {
            for (int i = 0; i < tabWidget.getChildCount(); i++) {
                // Example: a screen 1080 pixels wide gives each tab a minimum of 216 pixels, so at
                // most five tabs fit across the screen width and the rest scroll.
                int minWidth = DeviceUtils.getScreenWidth(getContext()) / 5;
                tabWidget.getChildTabViewAt(i).setMinimumWidth(minWidth);
            }
        }

        ThreadUtils.runOnMain(new ScrollToSelectedRunnable(this));
    }

    /**
     * Scrolls the strip according to where the tab's left edge lies on screen. A position with no
     * child view is a no-op, because getChildAt returns null outside the range.
     */
    final void scrollToTab(int position) {
        View view = tabWidget.getChildTabViewAt(position);
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Despite its name, viewWidth is half the scroll view's measured width.
            int viewWidth = scrollView.getMeasuredWidth() / 2;
            int scrollValue = scrollView.getScrollX();
            // Example with a measured width of 1080, so viewWidth is 540. A tab at screen x ≤ 270
            // scrolls back by 270. At x > 1080 it scrolls forward by x − 270. At 810 ≤ x ≤ 1080 it
            // scrolls forward by 270. Anywhere else the scroll stays put. The ranges don't
            // overlap, so at most one step applies. The thresholds compare screen coordinates, not
            // positions inside the scroll view.
            scrollValue += (location[0] <= viewWidth / 2 ? -viewWidth / 2 : 0);
            scrollValue += (location[0] > viewWidth * 2 ? location[0] - viewWidth / 2 : 0);
            scrollValue += (location[0] >= viewWidth * 3 / 2 && location[0] <= viewWidth * 2 ? viewWidth / 2 : 0);
            scrollView.smoothScrollTo(scrollValue, 0);
        }
    }
    /**
     * 滑动过程调整指示条的位置
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to move on the last page, which has no next tab, or at an offset of 0, where the
        // pager sits exactly on position.
        if (position < 0 || position >= tabWidget.getChildCount() - 1 || positionOffset == 0) {
            return;
        }

        View selectedTab, nextTab;
        // Only drags next to the selected tab are tracked. If position equals selectedIndex, the
        // drag is toward the next tab. If position is one less, the drag is back toward the
        // previous tab, and the offset is flipped so it still grows from 0 at the selected tab.
        // Any other position returns.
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

        // Example: selectedIndex is 2, tab 2 is at left 200 with width 120, tab 3 is at left 320,
        // indicatorWidth is 40 and the offset is 0.25. This gives (int)(200 + 120 × 0.25) + 40 =
        // 270. Dragging back, with position 1, offset 0.75 and tab 1 at left 80, the offset flips
        // to 0.25 and gives (int)(200 − 120 × 0.25) + 40 = 210.
        indicatorLeft = (int) (selectedTab.getLeft() + (nextTab.getLeft() - selectedTab.getLeft()) * positionOffset)
                + (selectedTab.getWidth() - indicatorWidth) / 2;
        tabWidget.invalidate();

        if (listener != null) {
            // The listener gets the flipped offset, so in both directions factor runs from 0 at
            // the selected tab toward 1 at the neighbour.
            listener.onTabScrolled(selectedTab, nextTab, positionOffset);
        }
    }
    /**
     * 选中某一标题,修改标题字符大小
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Pages without a built tab are ignored. This also stops the unchecked adapter call below
        // when there are no tabs.
        if (position < 0 || position >= tabWidget.getChildCount()) {
            return;
        }
        selectedIndex = position;
        tabWidget.setCurrentTab(position);

        if (listener != null) {
            // The listener is told before the adapter restyles the titles.
            listener.onTabSelected(position);
        }

        adapter.setSelectedIndex(position);
    }
    /**
     * 页面状态改变时调整指示条的位置
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Once the pager settles, the indicator is placed with the same centring formula as
        // selectTab. This replaces whatever offset the last scroll callback left.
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
    /**
     * 点击标题事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int index = -1;
        // Finds the clicked tab by reference among the tab widget's children. A view that isn't
        // found leaves index at -1, and nothing happens.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            if (v == tabWidget.getChildTabViewAt(i)) {
                index = i;
                break;
            }
        }

        if (index >= 0 && viewPager != null) {
            // Only the pager is moved here. selectedIndex, the highlight and the indicator follow
            // through the page-change callbacks this view receives.
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * 标题处跳转接口
     */
    public interface ScrollTabSelectedListener {
        /**
         * 选择某一个标题页
         *
         * @param position
         */
        void onTabSelected(int position);
        /**
         * 标题栏滑动
         *
         * @param now
         * @param nextTab
         * @param factor
         */
        void onTabScrolled(View now, View nextTab, float factor);
    }

    /**
     * 可滚动标题
     */
    public static class ScrollTabsAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private final List<ScrollTabItem> tabs;

        /**
         * Both colours are resolved once in the constructor and are final, so they cannot be
         * changed afterwards.
         */
        private final int normalColor;

        private final int selectedColor;

        /**
         * Starts at 0, so the first tab is styled as selected before any selection is made.
         */
        private int selectedIndex = 0;

        /**
         * 创建可滚动标题
         * @param context
         * @param tabs
         */
        public ScrollTabsAdapter(Context context, List<ScrollTabItem> tabs) {
            inflater = LayoutInflater.from(context);
            this.tabs = tabs;
            normalColor = context.getResources().getColor(R.color.text_normal_primary);
            selectedColor = context.getResources().getColor(R.color.colorPrimary);
        }

        public void setSelectedIndex(int selectedIndex) {
            // Observers are notified only on a real change; selecting the same index again
            // triggers no refresh.
            if (selectedIndex != this.selectedIndex) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return tabs != null ? tabs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getTab(position);
        }

        public ScrollTabItem getTab(int position) {
            // Returns null for a null list or an out-of-range position instead of throwing.
            return tabs != null && position >= 0 && position < tabs.size() ? tabs.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves.
            return position;
        }
        /**
         * 设置可滚动标题view
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (tabs == null || position < 0 || position >= tabs.size()) {
                return null;
            }

            ScrollTabItem tab = getTab(position);
            if (tab == null) {
                return null;
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_tab, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.tab_name);
            // An empty or null title leaves the text as it was, which for a reused view is the
            // previous title.
            if (!TextUtils.isEmpty(tab.title)){
                textView.setText(tab.title);
            }

            // The selected tab gets the primary colour at 16sp and every other tab the normal
            // colour at 14sp. Both branches set colour and size, so a reused view never keeps the
            // other state's style.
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
     * 可滚动标题变量
     */
    public static class ScrollTabItem {

        /**
         * 显示标题
         */
        public String title;

        /**
         * 设置可滚动标题
         * @param title
         * @param c
         */
        public ScrollTabItem(String title, Class<? extends BaseFragment> c) {
            this.title = title;
        }

        /**
         * 设置可滚动标题
         * @param title
         */
        public ScrollTabItem(String title) {
            this.title = title;
        }
    }
}
