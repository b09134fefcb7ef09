/*
 * Gives the full 3-span width to position 0 and to every position where position % 8 is 0 or 1,
 * which are the adapter's header, banner and title rows; image slots take one span each.
 */
package com.alrenor.fragment.recommend;

import android.support.v7.widget.GridLayoutManager;

class RecommendSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final RecommendFragment recommendFragment;

    RecommendSpanSizeLookup(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == 0 || position % 8 == 1 || position % 8 == 0) {
            return 3;
        } else {
            return 1;
        }
    }

}
