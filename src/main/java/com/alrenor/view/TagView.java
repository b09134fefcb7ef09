/*
 * A tag chip built from an inflated button and red dot, plus a drawn cross on the right that can
 * be shown for removal. setup inflates the layout, adds the cross view and applies the padding
 * rule in updateLayout, and setRemoveVisible runs that rule again only when the value changes.
 * Selection and clicks go to the inner button while removal clicks go to the cross view, so the
 * two are handled apart.
 */
package com.alrenor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class TagView extends FrameLayout {

    /**
     * Color of the cross lines; it stays 0, which is fully transparent, until
     * setRemoveBtnLineColor sets another.
     */
    private int removeLineColor;
    private int removeSize;
    private boolean removeVisible = false;
    private Button button;
    private View redDotView;
    private View removeView;
    private int padding;


    public TagView(Context context) {
        super(context);
        setup(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    private void setup(Context context) {
        Resources resources = getResources();
        LayoutInflater.from(context).inflate(R.layout.tag_layout, this);
        padding = resources.getDimensionPixelOffset(R.dimen.tag_padding);
        removeSize = resources.getDimensionPixelOffset(R.dimen.tag_remove_btn_size);
        button = (Button) findViewById(R.id.btn_tag);
        redDotView = findViewById(R.id.btn_red_dot);
        removeView = new RemoveIconView(context);
        removeView.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The cross view is full height and padding + removeSize + padding wide, pinned to the
        // right, and updateLayout reserves exactly this width as the button's right padding; e.g.
        // padding 12 and size 10 give a 34px strip.
        params.width = padding + removeSize + padding;
        params.gravity = Gravity.RIGHT;
        addView(removeView, params);
        // The cross view was added last and would draw over the red dot, so the dot is brought to
        // the front to stay on top.
        redDotView.bringToFront();
        updateLayout();
    }

    private void updateLayout() {
        if (removeVisible) {
            // Right padding covers the cross strip so the label text does not run under it.
            button.setPadding(padding, 0, padding + removeSize + padding, 0);
            removeView.setVisibility(View.VISIBLE);
        } else {
            button.setPadding(padding, 0, padding, 0);
            removeView.setVisibility(GONE);
        }
        // Padding and visibility both change the size, so a new layout pass is requested.
        requestLayout();
    }

    public boolean isRedDotShown() {
        return redDotView.getVisibility() == View.VISIBLE;
    }

    public void setRedDotShown(boolean visible) {
        redDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public void setRemoveVisible(boolean visible) {
        if (this.removeVisible != visible) {
            this.removeVisible = visible;
            updateLayout();
        }
    }

    public void setRemoveBtnLineColor(int removeLineColor) {
        if (this.removeLineColor != removeLineColor) {
            this.removeLineColor = removeLineColor;
            invalidate();
        }
    }

    /**
     * Selection is held by the inner button rather than this frame, so isSelected and setSelected
     * read and write the button.
     */
    @Override
    public boolean isSelected() {
        return button.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        button.setSelected(selected);
    }

    /**
     * Listeners attach to the inner button, not the frame; while the cross is visible it is
     * clickable and lies over the button's right edge, so taps there reach only the remove
     * listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setOnRemoveClickListener(View.OnClickListener l) {
        removeView.setOnClickListener(l);
    }

    private class RemoveIconView extends View {

        private final Paint paint = new Paint();

        public RemoveIconView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DeviceUtils.dpToPx(getContext(), 1.0F));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The color is read from the outer TagView at draw time, so a new color appears on the
            // next redraw.
            paint.setColor(removeLineColor);
            int width = getWidth();
            int height = getHeight();
            // Centres a removeSize square in the strip and draws its two diagonals; e.g. a 34x40
            // strip with size 10 draws from (12, 15) to (22, 25).
            float left = (width - removeSize) / 2.0f;
            float top = (height - removeSize) / 2.0f;
            canvas.drawLine(left, top, left + removeSize, top + removeSize, paint);
            canvas.drawLine(left, top + removeSize, left + removeSize, top, paint);
        }
    }
}
