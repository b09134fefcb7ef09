/*
 * TabWidget for TabsView that draws the selected-tab indicator on top of the tabs and works out
 * its size after layout, using indicator fields held on its owner. Exceptions from focus handling
 * are logged at warn level.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;

import base.lib.logging.Logger;

import com.leimuliya.app.R;

class TabsTabWidget extends TabWidget {

    final TabsView owner;

    TabsTabWidget(TabsView owner, Context context) {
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
            Logger.warn(e);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (owner.indicator != null) {
            // Painted after the children along the bottom edge, indicatorHeight tall, at the left
            // position and width the owner holds.
            owner.indicator.setBounds(owner.indicatorLeft, getHeight() - owner.indicatorHeight, owner.indicatorLeft + owner.indicatorWidth, getHeight());
            owner.indicator.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int selected = owner.selectedIndex;
        // A negative width means not yet measured; the range check skips measuring while no valid
        // tab is selected and leaves the width negative so a later layout can retry. The width
        // matches the tab_name text, centred: a 200px tab at left 400 with 120px text gives left
        // 440.
        if (owner.indicatorWidth < 0 && selected >= 0 && selected < owner.tabWidget.getChildCount()) {
            View tabView = getChildAt(selected);
            View textView = tabView.findViewById(R.id.tab_name);
            owner.indicatorWidth = textView.getWidth();
            owner.indicatorLeft = tabView.getLeft() + (tabView.getWidth() - owner.indicatorWidth) / 2;
        }
    }


}
