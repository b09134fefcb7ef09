/*
 * A vertical LinearLayoutManager that can report how far the list has scrolled in pixels, which a
 * plain LinearLayoutManager cannot do with rows of different heights. getScrollOffset measures
 * every item above the first visible one using the Recycler saved during onMeasure, so it needs a
 * measure pass to have run first.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Special {@link LinearLayoutManager} to get view offset on scroll placeholder view.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Saved by onMeasure and still null before the first measure, when getScrollOffset would fail
     * once any row sits above the first visible one.
     */
    private RecyclerView.Recycler recycler;

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        this.recycler = recycler;
    }

    public int getScrollOffset(){
        // Result = top padding + full heights with margins of all items above the first visible
        // one + that item's top margin - its decorated top. With no padding or margins, two 100 px
        // items above and the first visible item's top at -30, this gives 0 + 200 + 30 = 230.
        int offsetY = getPaddingTop();

        int position = findFirstVisibleItemPosition();

        // With no visible item, or an index out of range, only the top padding is returned.
        if(position < 0 || position >= getItemCount()){
            return offsetY;
        }

        for(int i=0;i<position;i++){
            View v = recycler.getViewForPosition(i);
            if(v != null){
                // Rows above the visible one are off-screen, so each is measured fresh and then
                // handed back to the recycler.
                measureChildWithMargins(v, 0, 0);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)v.getLayoutParams();

                offsetY += layoutParams.topMargin + getDecoratedMeasuredHeight(v);
                offsetY += layoutParams.bottomMargin;

                recycler.recycleView(v);
            }
        }

        View targetView = findViewByPosition(position);
        offsetY += ((RecyclerView.LayoutParams)targetView.getLayoutParams()).topMargin;

        // getDecoratedTop is zero or negative for a partly scrolled-off row, so subtracting it
        // adds the hidden part.
        offsetY -= getDecoratedTop(targetView);

        return offsetY;
    }

    /**
     * Jumps so that the list is scrolled y px from its top (x is unused in a vertical list).
     */
    public void scrollTo2(int x, int y) {
        scrollToPositionWithOffset(0, -y);
    }
}
