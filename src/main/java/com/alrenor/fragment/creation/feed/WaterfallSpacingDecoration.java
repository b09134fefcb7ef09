/*
 * Reads three spacing dimensions once at construction and applies them in getItemOffsets. Which
 * offsets a cell gets depends on its holder class and span index.
 */
package com.alrenor.fragment.creation.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.view.waterfall.WaterfallViewHolder;

/**
 * Adds top and side spacing to waterfall cells only; full-span cells get no offsets. Left and
 * right gaps alternate by the value from lp.getSpanIndex(), so neighbouring cells get mirrored gaps.
 */
public class WaterfallSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read only in the constructor, so changing it affects only decorations created afterwards.
     */
    public static int spanCount = 2;

    // vertical
    private final int spacingVertical;
    private final int spacingLeft;
    private final int spacingRight;
    private final int columnWidth;

    public WaterfallSpacingDecoration(Context context) {
        Resources r = context.getResources();
        this.spacingVertical = r.getDimensionPixelSize(R.dimen.waterfall_space_v);
        this.spacingRight = r.getDimensionPixelSize(R.dimen.waterfall_space_right);
        this.spacingLeft = r.getDimensionPixelSize(R.dimen.waterfall_space_left);

        // Example: a 1080 px screen with 2 spans, a left gap of 12 and a right gap of 6 gives 540
        // - 18 = 522 px.
        this.columnWidth = DeviceUtils.getScreenWidth(context) / spanCount
                - spacingRight - spacingLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the holder class decides. The layout params are cast to
        // StaggeredGridLayoutManager's, so the parent must use that manager.
        if (parent.getChildViewHolder(view) instanceof WaterfallViewHolder) {
            outRect.set(0, spacingVertical, 0, 0);

            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int span = lp.getSpanIndex();
            // Span 0 gets the gaps as read and span 1 gets them swapped, so with two columns both
            // outer edges get spacingLeft and both inner edges get spacingRight.
            if (span % 2 == 0) {
                outRect.left = spacingLeft;
                outRect.right = spacingRight;
            } else {
                outRect.left = spacingRight;
                outRect.right = spacingLeft;
            }
        }
    }

}
