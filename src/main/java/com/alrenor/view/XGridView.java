/*
 * A GridView whose scrolling can be switched off. While scrollable is false, which is its default,
 * move events are dropped so the grid cannot scroll. A release over a different cell than the
 * press is sent as a cancel, so no click fires. With scrollable true, every event goes to GridView
 * unchanged.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class XGridView extends GridView {
    /**
     * 按下时的位置
     */
    private int downPosition;

    private boolean scrollable;

    public XGridView(Context context) {
        this(context, null);
    }

    public XGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if(scrollable){
            result = super.dispatchTouchEvent(ev);

        }else {
            int actionMasked = ev.getActionMasked();
            int action = actionMasked & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //如果能找到，那么返回index,如果找不到，返回-1
                    downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    result = super.dispatchTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    //如果能找到，那么返回index获取位置，如果找不到，返回-1
                    int upPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    //抬起的位置和按下的位置不同时，取消这次点击
                    if (upPosition != downPosition) {
                        // Example: pressing cell 3 and releasing on cell 4 cancels. A press and
                        // release both between cells give -1 twice, so that release goes through.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    result = super.dispatchTouchEvent(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are swallowed and reported as handled, so GridView never sees the
                    // drag.
                    break;

                default:
                    result = super.dispatchTouchEvent(ev);
                    break;
            }
        }

        return result;
    }
}
