/*
 * TextView that can draw a red dot to the right of its text and enlarges its measured size to
 * leave room for it. The dot is toggled by setShowDot, which triggers a redraw, and onDraw
 * positions it using the size captured in onMeasure before enlargement.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import base.lib.util.DeviceUtils;

public class RedTipsTextView extends TextView {

	private Paint dotPaint;
	private boolean showDot = false;
	private float dotRadius;
	private int width;
	private int height;

	public RedTipsTextView(Context context) {
		super(context);
	}

	public RedTipsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are the sizes before enlargement; onDraw uses them to place the dot.
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		dotRadius = DeviceUtils.dpToPx(getContext(), 4.5f);
		// 高度为原始高度加4.5dp
		setHeight((int) dotRadius + height);
		// The cast binds before the multiplication: a 9.5px radius adds 9 * 2 = 18px, so a width
		// of 100 becomes 118.
		setWidth((int) dotRadius * 2 + width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDot) {
			if (dotPaint == null) {
				// Paint is created lazily on the first draw that shows the dot and reused
				// afterwards.
				dotPaint = new Paint();
				dotPaint.setFilterBitmap(true);
				dotPaint.setColor(Color.RED);
				dotPaint.setAntiAlias(true);
			}
			// Centre is two radii left of the unenlarged width and half its height: with width
			// 100, height 40 and a 9px radius, the dot is at (82, 20).
			canvas.drawCircle(width - dotRadius * 2, height / 2, dotRadius, dotPaint);
		}
	}

	public void setShowDot(boolean showDot) {
		this.showDot = showDot;
		invalidate();
	}

}
