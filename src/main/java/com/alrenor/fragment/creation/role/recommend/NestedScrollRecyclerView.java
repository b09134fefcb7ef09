/*
 * A RecyclerView meant to sit inside a ViewPager and a pull-to-refresh frame layout, deciding
 * which of those ancestors may intercept its touches. On each dispatched event it finds and caches
 * the nearest ancestor of each kind. It then toggles their interception by event type and always
 * ends with normal RecyclerView dispatch.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.alrenor.view.FixRequestDisallowTouchEventPtrFrameLayout;

public class NestedScrollRecyclerView extends RecyclerView {

    /**
     * The ancestor fields stay null when no such ancestor exists, and in that case the upward walk
     * runs again on every event.
     */
    ViewPager viewPager = null;
    FixRequestDisallowTouchEventPtrFrameLayout parentLayout = null;
    /**
     * These are the raw screen coordinates of the last down event; move deltas are measured from
     * here.
     */
    private int downX;
    private int downY;

    public NestedScrollRecyclerView(Context context) {
        super(context);
    }

    public NestedScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // Keeps the enclosing ViewPager and refresh layout from intercepting touches;
    // a mostly vertical move hands interception back to the refresh layout.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            ViewParent parent = this;
            // The walk climbs getParent until it finds a match or reaches the null parent above
            // the root.
            while (null != parent) {
                parent = parent.getParent();
                if (parent instanceof ViewPager) {
                    viewPager = (ViewPager) parent;
                    break;
                }
            }
        }

        if (parentLayout == null) {
            ViewParent parent = this;
            while (null != parent) {
                parent = parent.getParent();
                if (parent instanceof FixRequestDisallowTouchEventPtrFrameLayout) {
                    parentLayout = (FixRequestDisallowTouchEventPtrFrameLayout) parent;
                    break;
                }
            }
        }

        // Raw coordinates are screen-absolute, so the deltas do not depend on where this view
        // sits.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != viewPager) {
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
                if (null != parentLayout) {
                    parentLayout.setDisallowIntercept(true);
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downX;
                int deltaY = y - downY;
                // Example: a down at (100,200) and a move to (110,260) give |10| < |60|, so the
                // refresh layout may intercept again. The ViewPager stays blocked until up, and
                // horizontal or equal moves keep both ancestors blocked.
                if (null != parentLayout && Math.abs(deltaX) < Math.abs(deltaY)) {//上下滑动
                    parentLayout.setDisallowIntercept(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (null != viewPager) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
                if (null != parentLayout) {
                    parentLayout.setDisallowIntercept(false);
                }
                break;

        }

        // The event still goes through normal dispatch, so the list scrolls whatever the ancestor
        // settings are.
        return super.dispatchTouchEvent(ev);
    }
}
