/*
 * Smoothly scrolls a RecyclerView until a target item lines up with the top edge, then shifts it
 * by a fixed pixel offset. getVerticalSnapPreference forces SNAP_TO_START and
 * calculateDyToMakeVisible adds offset to the distance LinearSmoothScroller computes; e.g. an item
 * 240px below the top gives dy -240, and with offset 60 the result -180 stops it 60px below the
 * top edge. The scroll direction comes from the layout manager, which must be a
 * LinearLayoutManager.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class OffsetSmoothScroller extends LinearSmoothScroller {

    final ScrollListenerRecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;
    final int offset;

    OffsetSmoothScroller(ScrollListenerRecyclerView recyclerView, Context context, RecyclerView.LayoutManager layoutManager, int offset) {
        super(context);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.offset = offset;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        return linearLayoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        return super.calculateDyToMakeVisible(view, snapPreference) + offset;
    }

    @Override
    protected void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        super.onTargetFound(view, state, action);
    }
}
