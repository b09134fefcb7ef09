/*
 * RecyclerView that adds pinch and double-tap zoom, plus panning, by drawing its children through
 * one shared Matrix. The scale detector sees every touch event, and the gesture detector handles
 * double taps and drags. Both listeners change the matrix and call invalidate(), and
 * dispatchDraw() applies it. The scale stays between MIN_SCALE and MAX_SCALE, and panning is
 * clamped so the scaled content keeps covering the view.
 */
package com.alrenor.fragment.browse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomRecycleView extends RecyclerView {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];

    private static final float MAX_SCALE = 2f;
    private static final float MIN_SCALE = 1f;


    public ZoomRecycleView(Context context) {
        this(context, null);
    }

    public ZoomRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // Events with more than one pointer, and events the gesture detector consumes such as a
        // double tap, do not reach the list's own scrolling. A one-finger drag does reach it,
        // because onScroll() returns false.
        if (ev.getPointerCount() > 1 || gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Drawing between save() and restore() limits the zoom matrix to the children in this
        // pass.
        canvas.setMatrix(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private float clampX(float[] values, float dx) {
        final float left = values[Matrix.MTRANS_X];
        final float scale = values[Matrix.MSCALE_X];
        final float width = getWidth();
        final float contentWidth = width * scale;

        // Limits a pan so the content's left edge never moves right of 0 and its right edge never
        // moves left of the view. For example, a width of 1000 at scale 2 gives content 2000 wide;
        // from left -300, a dx of -900 is cut to -700, landing at -1000.
        if (contentWidth < width) {
            dx = 0f;
        } else if (left + dx > 0f) {
            dx = -left;
        } else if (left + dx < -(contentWidth - width)) {
            dx = -(contentWidth - width) - left;
        }
        return dx;
    }

    private float clampY(float[] values, float dy) {
        final float top = values[Matrix.MTRANS_Y];
        final float scale = values[Matrix.MSCALE_Y];
        final float height = getHeight();
        final float contentHeight = height * scale;

        if (contentHeight < height) {
            dy = 0f;
        } else if (top + dy > 0f) {
            dy = -top;
        } else if (top + dy < -(contentHeight - height)) {
            dy = -(contentHeight - height) - top;
        }
        return dy;
    }

    private boolean isAtMinScale() {
        matrix.getValues(matrixValues);
        final float scale = matrixValues[Matrix.MSCALE_X];
        // Any scale under 1.1 counts as the minimum, so 1.05 is treated as unzoomed.
        return scale - MIN_SCALE < 0.1f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            matrix.getValues(matrixValues);
            float scale = matrixValues[Matrix.MSCALE_X] * detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            // setScale() replaces the whole matrix, so earlier panning is dropped and the new
            // scale pivots on the pinch focus. For example, 1.5 times a factor of 1.6 gives 2.4,
            // which is clamped to 2.
            matrix.setScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            invalidate();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles the zoom. Near the minimum, it jumps to MAX_SCALE around the
            // tap point; otherwise reset() returns to scale 1 with no offset.
            if (isAtMinScale()) {
                // zoom in
                matrix.setScale(MAX_SCALE, MAX_SCALE, e.getX(), e.getY());
            } else {
                // zoom out
                matrix.reset();
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            matrix.getValues(matrixValues);
            // The distance values are the previous position minus the current one, so they are
            // negated to move the content with the finger.
            float dx = clampX(matrixValues, -distanceX);
            float dy = clampY(matrixValues, -distanceY);
            matrix.postTranslate(dx, dy);
            invalidate();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

}
