/*
 * Ties the carousel's drift to its scroll state: any non-idle state, such as a user drag, stops
 * auto-scroll, and a return to idle restarts it after the usual delay.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.support.v7.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {

    final RoleRecommendCarousel owner;

    ScrollStateListener(RoleRecommendCarousel owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            owner.startAutoScroll();
        } else {
            owner.stopAutoScroll();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
