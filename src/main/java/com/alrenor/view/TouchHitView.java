/*
 * Turns touches on an image into hits for OnTouchHitListener. A short tap gives one hit on
 * release. Holding gives a first hit after 600 ms and then repeats with shrinking delays. The view
 * posts itself as the Runnable, sharing hitCount and repeatDelay with onTouchEvent: a press resets
 * both, and release or cancel removes the pending run.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 *
 * 用于长按时，快速的重复点击的ImageView
 *
 */
public class TouchHitView extends ImageView implements Runnable {

    private static final int LONG_PRESS_DELAY   = 600; //开始长按600毫秒后，才会重复操作.
    private static final int MIN_REPEAT_DELAY   = 50;  //最快50毫秒操作一次

    public TouchHitView(Context context) {
        this(context, null);
    }

    public TouchHitView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchHitView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int   repeatDelay;
    private int   hitCount;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so the view keeps getting the whole gesture. ACTION_MOVE is
        // not handled, so sliding the finger off does not stop the repeats.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                repeatDelay = LONG_PRESS_DELAY;
                hitCount = 0;
                postDelayed(this, repeatDelay);
                break;

            case MotionEvent.ACTION_UP:
                //当Up时，要视为一次打击
                removeCallbacks(this);
                // hitCount is 0 only if run never fired, so a long press does not add an extra hit
                // on release.
                if (hitCount == 0) {
                    notifyHit();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(this);
                break;
        }

        return true;
    }

    /**
     * 定时重复回调
     */
    @Override
    public void run() {
        notifyHit();
        // hitCount is at least 1 after notifyHit. Delays go 600, 300, 200, 150 ms for hits 1 to 4,
        // reach 50 at hit 12, and stay at 50 afterwards.
        repeatDelay = LONG_PRESS_DELAY / hitCount;
        if (repeatDelay < MIN_REPEAT_DELAY) {
            repeatDelay = MIN_REPEAT_DELAY;
        }

        postDelayed(this, repeatDelay);
    }

    private void notifyHit() {
        hitCount++;
        if (listener != null) {
            listener.onTouchHit(this);
        }
    }

    //<editor-fold desc="Touch Listener">
    public static interface OnTouchHitListener {
        void onTouchHit(TouchHitView view);
    }

    public void setOnTouchHitListener(OnTouchHitListener listener) {
        this.listener = listener;
    }
    private OnTouchHitListener listener;
    //</editor-fold>
}
