/*
 * Scroll view that measures every child to an exact height, its own measured height minus its top
 * padding, while the child's width follows the usual rules from the parent spec, the padding and,
 * in the margin variant, the margins.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ChildMeasureScrollView extends ScrollListenerScrollView {

    public ChildMeasureScrollView(Context context) {
        super(context);
    }

    public ChildMeasureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildMeasureScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
                                int parentHeightMeasureSpec) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Height is fixed with EXACTLY: a measured height of 800 with top padding 16 gives the
        // child exactly 784, whatever its layout height says; bottom padding is not subtracted.
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop(), View.MeasureSpec.EXACTLY);
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Same height rule as measureChild; vertical margins and heightUsed do not reduce it, and
        // only widthUsed and horizontal margins shrink the width.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop(), MeasureSpec.EXACTLY);
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
