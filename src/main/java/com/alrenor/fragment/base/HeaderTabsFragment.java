/*
 * Base fragment for a page with a collapsing header above a tab strip and a pager of child
 * fragments. createContentView inflates the shared layout, links TabsView to the ViewPager, and
 * puts the subclass body view into headerContainer, recording its height. Scroll events from a
 * child's ScrollableView reach onScrolled. It shrinks the header, fades in the toolbar and copies
 * the same scroll to every other child still within header range. Subclasses queue pages with
 * addTab and then call refreshTabs; the pager adapter reads the fragments list directly.
 */
package com.alrenor.fragment.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.view.ScrollableView;
import com.alrenor.view.TabsView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderTabsFragment extends ShareFragment implements ScrollableView.ScrollListener {
	protected ToolBar toolBar2;

	protected FrameLayout headerContainer;

	protected TabsView tabsView;
	protected ViewPager viewPager;

	/**
	 * Pixel heights of the tab strip and of the subclass body; their sum is the full header
	 * height, and bodyHeight drives the collapse math in onScrolled.
	 */
	protected int tabsHeight;
	protected int bodyHeight;

	protected final List<TabsView.TabItem> tabs = new ArrayList<>();
	protected final List<BaseFragment> fragments = new ArrayList<>();

	private TabsView.TabsAdapter tabsAdapter;
	private TabsPagerAdapter pagerAdapter;

	private View bodyView;

	public int getHeaderHeight() {
		return tabsHeight + bodyHeight;
	}

	/**
	 * Ignored, with an error logged, until createContentView has found tabsView; after that it
	 * stores the height and applies it to the strip's layout params.
	 */
	public void setTabsHeight(int tabsHeight) {
		if (tabsView == null) {
			Logger.error("Cannot set tabs view height, because the tabs view has not been init yet!!!!!!!");
			return;
		}
		this.tabsHeight = tabsHeight;

		// set height
		ViewGroup.LayoutParams lp = tabsView.getLayoutParams();
		lp.height = tabsHeight;

		tabsView.requestLayout();
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);

		toolBar2 = (ToolBar) view.findViewById(R.id.header_bar);
		toolBar2.setTransparentBackground();
		toolBar2.setTitleColor(Color.TRANSPARENT);

		headerContainer = (FrameLayout) view.findViewById(R.id.header_container);

		tabsView = (TabsView) view.findViewById(R.id.tabs_view);
		// tabsHeight starts from the height given in the layout; setTabsHeight can change it
		// later.
		ViewGroup.LayoutParams params = tabsView.getLayoutParams();
		if (params != null) {
			tabsHeight = params.height;
		}

		tabsView.setIndicator(getResources().getDrawable(R.drawable.selector_tab_indicator), getResources().getDimensionPixelSize(R.dimen.detail_tab_indicator_height));
		tabsAdapter = new TabsView.TabsAdapter(getContext(), tabs);
		tabsView.setAdapter(tabsAdapter);

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Keeps every page alive so the scroll sync below can reach all of them, not only the
		// neighbours; half the largest int, as the pager computes limit * 2 + 1.
		viewPager.setOffscreenPageLimit(Integer.MAX_VALUE / 2);
		pagerAdapter = new TabsPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		tabsView.setViewPager(viewPager);

		// The subclass body goes into headerContainer, and the container's height is set to the
		// body's layout height, so the header starts fully expanded.
		bodyView = createContentView(inflater, view, headerContainer, savedInstanceState);
		if (bodyView != null) {
			params = bodyView.getLayoutParams();
			if (params != null) {
				bodyHeight = params.height;
				headerContainer.getLayoutParams().height = params.height;
			}
			headerContainer.addView(bodyView);
		}

		return view;
	}

	public abstract View createContentView(LayoutInflater inflater, @NonNull View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	protected @LayoutRes
	int getLayoutResId() {
		return R.layout.fragment_common_header_related_view_pager;
	}

	/**
	 * Only queues the pair; the strip and pager change after refreshTabs. Tab and fragment share
	 * an index, so both lists must stay the same length.
	 */
	public void addTab(TabsView.TabItem tab, BaseFragment fragment) {
		tabs.add(tab);
		fragments.add(fragment);
	}

	public void addTabWithResId(@StringRes int resId, BaseFragment fragment) {
		addTab(new TabsView.TabItem(resId), fragment);
	}

	public void clearTabs() {
		tabs.clear();
		fragments.clear();
	}

	/**
	 * Call only after createContentView, since both adapters are built there.
	 */
	public void refreshTabs() {
		tabsAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the scroll logic as if scrollY were 0 with no source view. The header returns to full
	 * height, the toolbar alpha goes to 0, and each child within range is scrolled back to the
	 * top.
	 */
	public void resetHeaderScroll() {
		// reset related view pager position
		onScrolled(null, 0, 0, 0, 0);
	}

	@Override
	public void onScrolled(ScrollableView scrollableView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		if (bodyView == null) {
			return;
		}

		// Returns early when the body has no width yet or bodyHeight is 0, which also keeps vh out
		// of the divisions below.
		int vw = bodyView.getWidth();
		int vh = bodyHeight;
		if (vw == 0 || vh == 0) {
			return;
		}

		// resize and transform headerContainer
		ViewGroup.MarginLayoutParams headerContainerLayoutParams = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
		ViewGroup.MarginLayoutParams bodyLayoutParams = (ViewGroup.MarginLayoutParams) bodyView.getLayoutParams();
		// m is how far the header can collapse before only the toolbar remains. Example: body 600
		// and toolbar 100 give m = 500, so scrollY 700 is clamped to 500.
		int m = vh - toolBar2.getHeight();
		if (scrollY > m) {
			scrollY = m;
		}
		if (scrollY < 0) {
			// over scroll
			int h = vh - scrollY;
			/* w/vw = h/vh => w = h/vh * vw */
			int w = (int) ((float) h / vh * vw);
		} else {
			// The header shrinks one pixel per pixel scrolled while the body moves up half as
			// fast. Example: scrollY 200 with body 600 gives height 400 and topMargin -100.
			headerContainerLayoutParams.height = bodyHeight - scrollY;
			bodyLayoutParams.topMargin = -scrollY / 2;
		}
		headerContainer.requestLayout();

		// change tool bar color
		int alpha = Math.max(0, (int) (255 * ((float) scrollY) / m));
		// alpha grows linearly to 255 at m, so scrollY 200 of m 500 gives 102; negative
		// over-scroll values clamp to 0.
		Drawable d = toolBar2.getBackground();
		if (d != null) {
			d.setAlpha(alpha);
		}
		toolBar2.setTitleColor(Color.argb(alpha, 255, 255, 255));

		// sync all related views' y scroll
		for (BaseFragment fragment : fragments) {
			// Only children that are ScrollableProviders are synced. The source view is skipped,
			// and so are views already scrolled past m, where the header is collapsed in any case.
			if (fragment instanceof ScrollableView.ScrollableProvider) {
				ScrollableView view = ((ScrollableView.ScrollableProvider) fragment).getScrollable();
				if (view == null || view == scrollableView) {
					continue;
				}

				// not header scoll
				if (view.getCurrentScrollY() > m) {
					continue;
				}

				// The listener is taken off during scrollTo2 and put back afterwards, so the
				// forced scroll is not reported to it and cannot start another round of
				// onScrolled.
				ScrollableView.ScrollListener listener = view.getScrollListener();
				view.setScrollListener(null);
				view.scrollTo2(0, scrollY);
				view.setScrollListener(listener);
			}
		}
	}

	/**
	 * Defers PaddingUpdateRunnable until the scrollable's view has been laid out, because the
	 * runnable reads that view's height.
	 */
	public void updatePadding(ScrollableView scollable) {
		ThreadUtils.runWhenLaidOut(scollable.getView(), null, new PaddingUpdateRunnable(this, scollable));
	}


	private class TabsPagerAdapter extends FragmentStatePagerAdapter {

		public TabsPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}


		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page count as removed, so notifyDataSetChanged in
			// refreshTabs rebuilds all pages from the current fragments list.
			return POSITION_NONE;
		}
	}

}
