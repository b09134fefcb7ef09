/*
 * Subclasses supply only the two drawables. setup rebuilds the dots and setCurrent repaints all of
 * them, so setup must run first or setCurrent finds no dots to mark.
 */
package com.alrenor.view.cycletext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of count dots; the current one shows getSelectedDrawable(), the others getNormalDrawable().
 */
public abstract class DotIndicatorBase extends LinearLayout implements CyclePagerView.HintView {

    public DotIndicatorBase(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public abstract Drawable getSelectedDrawable();

    public abstract Drawable getNormalDrawable();

    @Override
    public void setup(int count, int gravity) {
        // Old dots are removed first, so a later setup with a new count replaces them instead of
        // adding to them.
        removeAllViews();
        setGravity(gravity);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageDrawable(getNormalDrawable());
            addView(dot);
        }
        // A single page needs no hint.
        setVisibility(count > 1 ? VISIBLE : GONE);
    }

    @Override
    public void setCurrent(int current) {
        // An out-of-range current, such as -1, leaves every dot in the normal drawable.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == current ? getSelectedDrawable() : getNormalDrawable());
        }
    }
}
