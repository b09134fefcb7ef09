/*
 * Adds fixed spacing around RecyclerView items through item offsets and can leave the last item
 * without any. The one-argument constructor adds bottom spacing only and skips the last item.
 */
package com.alrenor.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int right;
    private final int bottom;
    private final int left;
    private final boolean skipLast;

    /**
     * @param space bottom space for each item except the last one
     */
    public SpaceItemDecoration(int space) {
        this(0, 0, 0, space, true);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom, boolean skipLast) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.skipLast = skipLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With skipLast, positions at or past the adapter's last index keep the zero offsets
        // RecyclerView starts with; e.g. with 5 items only position 4 gets none. Without an
        // adapter every item gets the offsets.
        if (skipLast) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null) {
                int position = parent.getChildAdapterPosition(view);
                if (position >= adapter.getItemCount() - 1) {
                    return;
                }
            }
        }
        outRect.set(left, top, right, bottom);
    }
}
