/*
 * Wraps ViewPager so that an exception while deciding whether to intercept a touch is swallowed,
 * and the touch is then left to the child views.
 */
package com.alrenor.libs.pickimages.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            // Exceptions from the pager's touch handling are swallowed.
        }
        return false;
    }
}
