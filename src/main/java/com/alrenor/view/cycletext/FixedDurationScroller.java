/*
 * Scroller that overrides the duration of pager scrolls. It reads lastScrollTime and
 * scrollIdleThreshold from the CyclePagerView it is built with.
 */
package com.alrenor.view.cycletext;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {
    final CyclePagerView pagerView;
    final int duration;

    FixedDurationScroller(CyclePagerView pagerView, Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.pagerView = pagerView;
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int desiredDuration) {
        // If more than scrollIdleThreshold ms have passed since lastScrollTime, the configured
        // duration is used. Otherwise the requested duration is halved, e.g. 600 becomes 300, so
        // scrolls in quick succession finish sooner.
        if (System.currentTimeMillis() - pagerView.lastScrollTime > pagerView.scrollIdleThreshold) {
            desiredDuration = duration;
        } else {
            desiredDuration = desiredDuration / 2;
        }
        super.startScroll(startX, startY, dx, dy, desiredDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form always uses the configured duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
