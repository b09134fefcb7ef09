package com.alrenor.view;

import android.view.View;

/**
 * Interface definition for an element that is scrollable
 */
public interface ScrollableView {

    /**
     * @return current offset of the horizontal scroll axis
     */
    int getCurrentScrollX();

    /**
     * Scrolls the view to the given position.
     *
     * @param x the x coord
     * @param y the y coord
     */
    void scrollTo2(int x, int y);

    /**
     * @return the current offset of the vertical scroll axis
     */
    int getCurrentScrollY();

    /**
     * @return the current width of the viewport
     */
    int getWidth();

    /**
     * @return the current height of the viewport
     */
    int getHeight();

    /**
     * No contract is stated for this; see implementers.
     */
    int getContentX();

    int getContentY();

    /**
     * @param paddingLeft the left hand side padding
     */
    void setPaddingLeft(int paddingLeft);

    /**
     * @param paddingRight the right hand side padding
     */
    void setPaddingRight(int paddingRight);

    /**
     * @param paddingTop the top padding
     */
    void setPaddingTop(int paddingTop);

    /**
     * @param paddingBottom the bottom padding
     */
    void setPaddingBottom(int paddingBottom);

    /**
     * @param scrollListener the listener to set
     */
    void setScrollListener(ScrollListener scrollListener);

    /**
     * Lets callers read the listener back, for example to wrap it.
     */
    ScrollListener getScrollListener();

    /**
     * @return the actual {@link View} inserted into the hierarchy
     */
    View getView();

    /**
     * Receives scroll position changes.
     *
     * @see #setScrollListener(ScrollListener)
     */
    interface ScrollListener {

        /**
         * @param scrollableView current View that has scrolled
         * @param scrollX        current X position within the view
         * @param scrollY        current Y position within the view
         * @param oldScrollX     previous X position within the view
         * @param oldScrollY     previous Y position within the view
         */
        void onScrolled(ScrollableView scrollableView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    }

    /**
     * Supplies the current {@link ScrollableView}.
     */
    interface ScrollableProvider {

        /**
         * @return the current scrollable
         */
        ScrollableView getScrollable();

    }

}
