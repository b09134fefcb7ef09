/*
 * TabWidget for ScrollTabsView that draws the selected-tab indicator and sizes it once layout is
 * known. It reads and writes indicator fields held on its owner: onLayout fills in width and left
 * while the width is negative, and dispatchDraw paints the owner's indicator drawable along the
 * bottom edge.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;

import base.lib.logging.Logger;

import com.leimuliya.app.R;

class ScrollTabWidget extends TabWidget {

    final ScrollTabsView owner;

    ScrollTabWidget(ScrollTabsView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Logs and swallows exceptions thrown by the framework's focus handling.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            super.onFocusChange(v, hasFocus);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (owner.indicator != null) {
            // Drawn after the children so it sits on top of them, indicatorHeight tall and flush
            // with the bottom edge.
            owner.indicator.setBounds(owner.indicatorLeft, getHeight() - owner.indicatorHeight, owner.indicatorLeft + owner.indicatorWidth, getHeight());
            owner.indicator.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A negative indicatorWidth means the width is not yet measured; it is taken from the
        // selected tab's tab_name text and centred in that tab, e.g. a 200px tab at left 400 with
        // 120px text gives left 440.
        if (owner.indicatorWidth < 0 && owner.tabWidget.getChildCount() > 0) {
            View tabView = getChildAt(owner.selectedIndex);
            View textView = tabView.findViewById(R.id.tab_name);
            owner.indicatorWidth = textView.getWidth();
            owner.indicatorLeft = tabView.getLeft() + (tabView.getWidth() - owner.indicatorWidth) / 2;
        }
    }


}
