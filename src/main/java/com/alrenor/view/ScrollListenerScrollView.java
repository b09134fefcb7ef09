/*
 * ScrollView that implements ScrollableView on top of the platform's own scroll position, with no
 * tracking of its own. Position reads and scrollTo2 go straight to View.getScrollX/getScrollY and
 * scrollTo. The content size is taken from the single child. onScrollChanged forwards every change
 * to the optional ScrollListener as new and old coordinates.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView implements ScrollableView {

	public ScrollListenerScrollView(Context context) {
		super(context);
	}

	public ScrollListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ScrollListener scrollListener;

	@Override
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	@Override
	public void scrollTo2(int x, int y) {
		// Absolute scroll passed straight through, unlike the RecyclerView version, which converts
		// the target into a relative scrollBy.
		scrollTo(x, y);
	}

	@Override
	public int getCurrentScrollX() {
		return getScrollX();
	}

	@Override
	public int getCurrentScrollY() {
		return getScrollY();
	}

	@Override
	public int getContentX() {
		// A ScrollView holds one child, so its width is the content width; with no child the
		// result is 0.
		return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
	}

	@Override
	public int getContentY() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	/**
	 * 设置左侧padding
	 */
	@Override
	public void setPaddingLeft(int left) {
		// Each padding setter changes one side and passes the current values of the other three
		// back to setPadding.
		setPadding(
				left,
				this.getPaddingTop(),
				this.getPaddingRight(),
				this.getPaddingBottom());
	}

	/**
	 * 设置上边距
	 * 
	 * @param top
	 *            上边距
	 */
	@Override
	public void setPaddingTop(int top) {
		setPadding(
				this.getPaddingLeft(),
				top,
				this.getPaddingRight(),
				this.getPaddingBottom());
	}

	/**
	 * 设置右侧的padding
	 */
	@Override
	public void setPaddingRight(int right) {
		setPadding(
				this.getPaddingLeft(),
				this.getPaddingTop(),
				right,
				this.getPaddingBottom());
	}

	/**
	 * 设置Bottom的padding
	 */
	@Override
	public void setPaddingBottom(int bottom) {
		setPadding(
				this.getPaddingLeft(),
				this.getPaddingTop(),
				this.getPaddingRight(),
				bottom);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so the view's state is updated before the listener hears about it;
		// arguments are the new left and top, then the old ones.
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	@Override
	public View getView() {
		return this;
	}
}
