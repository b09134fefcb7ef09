/*
 * Callbacks that a WaterfallViewHolder reports to: item taps, comment taps and completed like
 * changes.
 */
package com.alrenor.view.waterfall;

public interface ActionListener<T> {
    void onItemClick(T t);
    void onCommentClick(T t);
    void onLikeChanged(T t);
}
