/*
 * Gesture listener that reports a single tap on the CyclePagerView to its tapListener. With a
 * BaseLoopAdapter it passes the current item folded to a real index; with any other adapter it
 * passes the raw current item.
 */
package com.alrenor.view.cycletext;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerTapListener extends GestureDetector.SimpleOnGestureListener {
    final CyclePagerView view;

    PagerTapListener(CyclePagerView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.tapListener != null) {
            if (view.adapter instanceof BaseLoopAdapter) {
                // With 4 items, current item 1073741822 is reported as index 2.
                view.tapListener.onItemClick(view.viewPager.getCurrentItem() % ((BaseLoopAdapter) view.adapter).getRealCount());
            } else {
                view.tapListener.onItemClick(view.viewPager.getCurrentItem());
            }
        }
        return super.onSingleTapUp(e);
    }
}
