/*
 * Extends PtrFrameLayout with a switch. When it is on, touches go through dispatchTouchEventSupper
 * instead of PtrFrameLayout's own dispatchTouchEvent override, and the flag is also passed to
 * requestDisallowInterceptTouchEvent.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrFrameLayout {
    private boolean disallowIntercept = false;

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;

        // The flag is stored first, then the parents are told through super.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Checked on every event, so a change takes effect from the next touch event.
        return disallowIntercept ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }
}
