/*
 * Gives the grid item at position 0 a span of 3 and every other position a span of 1, so the first
 * item is wider than the rest.
 */
package com.alrenor.view;

import android.support.v7.widget.GridLayoutManager;

class ChapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ChapterChooseView chapterView;

    ChapterSpanSizeLookup(ChapterChooseView chapterView) {
        this.chapterView = chapterView;
    }

    @Override
    public int getSpanSize(int position) {
        if(position == 0){
            return 3;
        }

        return 1;
    }
}
