/*
 * Tells the category grid that adapter position 0 fills all 3 spans and every other position fills
 * 1, so the header stands alone above the rows of three.
 */
package com.alrenor.fragment.category;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CategoryFragment fragment;

    HeaderSpanSizeLookup(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    // the header spans the whole row
    @Override
    public int getSpanSize(int position) {
        return (position == 0) ? 3 : 1;
    }
}
