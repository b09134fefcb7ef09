/*
 * Stand-in for the support-library FlexboxLayout (com.google.android:flexbox 0.x), which no
 * registry serves; the served 3.x line is built on androidx. Only the members this app calls:
 * a row layout that wraps its children onto new lines (flexWrap WRAP), with the divider
 * drawables' sizes as the gaps between items (vertical divider) and between lines (horizontal
 * divider) when SHOW_DIVIDER_MIDDLE is set. No flex grow/shrink, alignment or ordering.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

    public static final int FLEX_WRAP_NOWRAP = 0;
    public static final int FLEX_WRAP_WRAP = 1;

    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 1 << 1;
    public static final int SHOW_DIVIDER_END = 1 << 2;

    private int flexWrap = FLEX_WRAP_NOWRAP;
    private Drawable dividerHorizontal;
    private Drawable dividerVertical;
    private int showDivider = SHOW_DIVIDER_NONE;

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setDividerDrawableHorizontal(Drawable divider) {
        this.dividerHorizontal = divider;
        requestLayout();
    }

    public void setDividerDrawableVertical(Drawable divider) {
        this.dividerVertical = divider;
        requestLayout();
    }

    public void setShowDivider(int showDivider) {
        this.showDivider = showDivider;
        requestLayout();
    }

    /**
     * Nothing in this stub ever draws the divider drawables: only the width of the vertical
     * divider is used, as blank space between items on a line. The library's FlexboxLayout draws
     * its dividers and also honours SHOW_DIVIDER_BEGINNING and SHOW_DIVIDER_END, which have no
     * effect here.
     */
    private int itemGap() {
        return (showDivider & SHOW_DIVIDER_MIDDLE) != 0 && dividerVertical != null
                ? dividerVertical.getIntrinsicWidth() : 0;
    }

    private int lineGap() {
        return (showDivider & SHOW_DIVIDER_MIDDLE) != 0 && dividerHorizontal != null
                ? dividerHorizontal.getIntrinsicHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int itemGap = itemGap();
        int lineGap = lineGap();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = lineEmpty ? w : lineWidth + itemGap + w;
            // With FLEX_WRAP_NOWRAP, items here keep their measured widths and can run past the
            // right edge. The library instead shrinks items by their flexShrink (default 1) so
            // that the single line fits.
            if (!lineEmpty && flexWrap != FLEX_WRAP_NOWRAP && needed > maxWidth) {
                usedHeight += lineHeight + lineGap;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
            lineEmpty = false;
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int itemGap = itemGap();
        int lineGap = lineGap();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int left = lineEmpty ? x : x + itemGap;
            if (!lineEmpty && flexWrap != FLEX_WRAP_NOWRAP && left + w > maxRight) {
                y += lineHeight + lineGap;
                left = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(left + lp.leftMargin, y + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x = left + w;
            lineHeight = Math.max(lineHeight, h);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /**
     * These params hold only margins in this stub. The library's LayoutParams also carry flexGrow,
     * flexShrink, order, alignSelf and flexBasisPercent, which are read from XML attributes.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
