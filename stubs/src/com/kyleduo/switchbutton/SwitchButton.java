package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for the kyleduo SwitchButton library (the served versions lack members the app calls):
 * a CompoundButton that toggles and draws its track, with the thumb at the checked end. Only the
 * members the app calls.
 */
public class SwitchButton extends CompoundButton {

    private Drawable backDrawable;
    private Drawable thumbDrawable;
    private float backMeasureRatio = 1.8f;
    private RectF thumbMargin = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setBackDrawableRes(int resId) {
        backDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setThumbDrawableRes(int resId) {
        thumbDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Width of the track as a multiple of the thumb's width. */
    public void setBackMeasureRatio(float ratio) {
        backMeasureRatio = ratio;
        requestLayout();
    }

    public void setThumbMargin(RectF margin) {
        thumbMargin = margin;
        requestLayout();
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int thumb = (int) (24 * density);
        // a negative thumb margin is room the thumb takes past the track
        int width = (int) (thumb * backMeasureRatio - thumbMargin.left - thumbMargin.right)
                + getPaddingLeft() + getPaddingRight();
        int height = thumb + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        if (backDrawable != null) {
            backDrawable.setState(state);
        }
        if (thumbDrawable != null) {
            thumbDrawable.setState(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (backDrawable != null) {
            // a negative margin lets the thumb reach past the track
            backDrawable.setBounds((int) (left - thumbMargin.left), (int) (top - thumbMargin.top),
                    (int) (right + thumbMargin.right), (int) (bottom + thumbMargin.bottom));
            backDrawable.draw(canvas);
        }
        if (thumbDrawable != null) {
            int size = bottom - top;
            // In this stub the thumb jumps straight to the checked or unchecked end and can only
            // be toggled by a click. The library slides the thumb with an animation and also lets
            // the user drag it.
            int thumbLeft = isChecked() ? right - size : left;
            thumbDrawable.setBounds(thumbLeft, top, thumbLeft + size, bottom);
            thumbDrawable.draw(canvas);
        }
    }
}
