/*
 * Sets bottom padding to the scrollable's height minus its content offset, the tabs height and the
 * toolbar height, floored at 0. Example: 1800 - 900 - 120 - 150 = 630.
 */
package com.alrenor.fragment.base;

import com.alrenor.view.ScrollableView;

class PaddingUpdateRunnable implements Runnable {
	final HeaderTabsFragment mHost;
	final ScrollableView scollable;

	PaddingUpdateRunnable(HeaderTabsFragment host, ScrollableView scollable) {
		mHost = host;
		this.scollable = scollable;
	}

	@Override
	public void run() {
		int contentY = scollable.getContentY();
		int pb = scollable.getHeight() - contentY - mHost.tabsHeight - mHost.toolBar2.getHeight();
		if (pb < 0) {
			pb = 0;
		}
		scollable.setPaddingBottom(pb);
	}
}
