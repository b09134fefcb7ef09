/*
 * Item decoration that spaces waterfall cards in a staggered grid. Every card gets a top gap from
 * resources, and in a staggered layout its left and right gaps depend on its column. It also holds
 * the column count and the column width that WaterfallViewHolder uses to size cover images.
 */
package com.alrenor.view.waterfall;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.base.AlreNorApplication;

public class WaterfallSpacing extends RecyclerView.ItemDecoration{
    /**
     * This field is static, so the columnCount constructor changes it for every instance.
     * columnWidth is computed once at class load from the initial 2, so later changes do not
     * affect it. For example, a 1080 px screen with 20 dp equal to 60 px gives 1080 / 2 - 60 =
     * 480.
     */
    public static int columnCount = 2;
    // 列宽: 屏幕宽 / 列数 - 20dp
    public static int columnWidth = DeviceUtils.getScreenWidth(AlreNorApplication.getInstance2()) / columnCount -
            DeviceUtils.dpToPx(AlreNorApplication.getInstance2(), 20.0F);

    /**
     * When true, the card at layout position 0 gets no offsets at all, not even the top gap.
     */
    private boolean includeEdge;

    public WaterfallSpacing() {
    }

    public WaterfallSpacing(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The dimensions are read from resources on every call rather than cached.
        Resources resources = AlreNorApplication.getInstance2().getResources();
        int v_space = resources.getDimensionPixelSize(R.dimen.waterfall_space_v);
        int r_space = resources.getDimensionPixelSize(R.dimen.waterfall_space_right);
        int l_space = resources.getDimensionPixelSize(R.dimen.waterfall_space_left);
        // Every card starts with only a top gap. Left and right gaps are set only for
        // staggered-grid layout params.
        outRect.set(0, v_space, 0, 0);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // 所在列
            int childPosition = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
            // 开启时第一项不留间距
            if (includeEdge) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    // With 2 columns, span 0 gets l_space on its outer left and r_space inside,
                    // and span 1 gets r_space inside and l_space on its outer right. The two outer
                    // edges therefore match, and so do the two inner gaps.
                    if (childPosition % columnCount == 0) {
                        outRect.left = l_space;
                        outRect.right = r_space;
                    } else {
                        outRect.left = r_space;
                        outRect.right = l_space;
                    }
                }
            } else {
                if (childPosition % columnCount == 0) {
                    outRect.left = l_space;
                    outRect.right = r_space;
                } else {
                    outRect.left = r_space;
                    outRect.right = l_space;
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) {
        }
    }
}
