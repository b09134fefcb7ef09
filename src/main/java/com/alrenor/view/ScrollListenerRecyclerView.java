/*
 * RecyclerView that reports scroll movement through the ScrollableView interface. onScrolled works
 * out an absolute offset from the first item's position and hands new and previous values to the
 * ScrollListener before storing them. Private RecyclerView fields are read by reflection to reach
 * the recycler and the registered scroll listeners, so dispatchScrollListeners can fire them by
 * hand. The jump helpers hand runnables to ThreadUtils.runWhenLaidOut and pick a strategy by
 * layout manager type: OffsetLinearLayoutManager first, then LinearLayoutManager, then any other.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import base.lib.logging.Logger;
import base.lib.util.ThreadUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ScrollListenerRecyclerView extends RecyclerView implements ScrollableView {

	public ScrollListenerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set only here, after super() has built the RecyclerView; the other two constructors
		// chain into this one, so each path fills it.
		recycler = getRecycler();
	}

	public ScrollListenerRecyclerView(Context context) {
		this(context, null);
	}

	public ScrollListenerRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Changed only by onScrolled() and setCurrentScrollY. Both start at 0.
	 */
	private int scrollX = 0;

	/**
	 * Tracked vertical offset, updated by onScrolled() and overwritten by setCurrentScrollY(); it
	 * is separate from View.getScrollY().
	 */
	private int scrollY = 0;

	/**
	 * RecyclerView进行getView的方法入口
	 */
	private final Recycler recycler;

	private Recycler getRecycler() {
		try {
			// Reflection on the private field; any failure is logged and the recycler field stays
			// null.
			Field field = RecyclerView.class.getDeclaredField("mRecycler");
			field.setAccessible(true);
			return (Recycler) field.get(this);
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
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
		// Turns an absolute target into a relative scroll using the tracked offsets: tracked Y 120
		// and target 300 give scrollBy(0, 180).
		scrollBy(x - scrollX, y - scrollY);
	}

	/**
	 * 通知滚动变化
	 */
	@Override
	public void onScrolled(int dx, int dy) {
		ScrollListener kl = scrollListener;

		int newX = 0;
		int newY = 0;

		LayoutManager layoutManager = getLayoutManager();
		// Item 0's view exists only while that item is attached, so an exact offset can only be
		// read near the top of the list.
		View child = layoutManager.findViewByPosition(0);
		// 动态计算的X,Y
		if (child != null) {

			Rect margin = new Rect();
			layoutManager.calculateItemDecorationsForChild(child, margin);

			newX = -(child.getLeft() - getPaddingLeft() - margin.left);
			// For example, item 0 at top -150 with padding 10 and a top decoration of 5 gives
			// -(-150 - 10 - 5) = 165.
			newY = -(child.getTop() - getPaddingTop() - margin.top);

		} else {
			// Item 0 is off screen, so the offset is built up from deltas: 800 plus dy 30 gives
			// 830.
			newX = scrollX + dx;
			newY = scrollY + dy;
		}

		if (kl != null) {
			// The listener is called before the fields are updated, so getCurrentScrollY() inside
			// it still returns the previous value.
			kl.onScrolled(this, newX, newY, scrollX, scrollY);
		}

		scrollX = newX;
		scrollY = newY;
	}

	@Override
	public int getCurrentScrollX() {
		return scrollX;
	}

	@Override
	public int getCurrentScrollY() {
		return scrollY;
	}

	/** set 当前的 Y  */
	public void setCurrentScrollY(int y) {
		this.scrollY = y;
	}

	@Override
	public int getContentX() {
		// Content width is not measured for this view; callers always get 0.
		return 0;
	}

	/**
	 * 获取Y轴最后的位置,具体方法是:从容器中获取最大的 bottom
	 * 
	 * @return 最后视窗的 bottom
	 */
	@Override
	public int getContentY() {
		int maxBootom = 0;
		int count = getLayoutManager().getChildCount();
		// When getItemCount() is greater than getChildCount(), the view height is returned. Otherwise the lowest attached
		// child bottom minus top padding is used, e.g. bottoms 300 and 520 with padding 20 give
		// 500.
		if (getLayoutManager().getItemCount() > count) {
			return getHeight();
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				int bottom = getChildAt(i).getBottom();
				if (bottom > maxBootom) {
					maxBootom = bottom;
				}
			}
			return maxBootom - getPaddingTop();
		}
	}

	/**
	 * 设置左侧padding
	 */
	@Override
	public void setPaddingLeft(int left) {
		// Each padding setter replaces one side and passes the current values of the other three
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
	public View getView() {
		return this;
	}

	private int getScrollYRange() {
		LayoutManager mLayout = this.getLayoutManager();
		int currentItemOffsetY = 0;
		int childCount = mLayout.getItemCount();
		int firstVisibleItem = 0;
		for (int i = firstVisibleItem; i < childCount; i += 3) {
			View view = recycler.getViewForPosition(i);
			if (view == null)
				continue;
			int height = view.getMeasuredHeight();
			if (height <= 0) {
				mLayout.measureChildWithMargins(view, 0, 0);
			}
			RecyclerView.LayoutParams mParams = (RecyclerView.LayoutParams) view.getLayoutParams();
			int topMargin = mParams.topMargin;
			int bottomMargin = mParams.bottomMargin;
			currentItemOffsetY += topMargin + mLayout.getDecoratedMeasuredHeight(view) + bottomMargin;
		}
		return currentItemOffsetY;
	}

	/**
	 * 得到唯一监听器.
	 */
	@Nullable
	public RecyclerView.OnScrollListener getRecyclerViewScrollListerner() {
		// Reads the private single-listener field by reflection; any failure is logged and null is
		// returned.
		try {
			Field field = RecyclerView.class.getDeclaredField("mScrollListener");
			field.setAccessible(true);
			return (RecyclerView.OnScrollListener) field.get(this);
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 * 得到多个的监听器
	 */
	@Nullable
	public List<RecyclerView.OnScrollListener> getRecyclerViewScrollListerners() {
		try {
			// Same reflective read for the listener list; null when the field cannot be read.
			Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
			field.setAccessible(true);
			return (List<RecyclerView.OnScrollListener>) field.get(this);
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 * 通知所有的滚动监听器
	 */
	public void dispatchScrollListeners(int vx, int vy) {
		// The single listener is called first, then the listed ones in reverse order of
		// registration.
		RecyclerView.OnScrollListener listener = getRecyclerViewScrollListerner();
		if (listener != null) {
			listener.onScrolled(this, vx, vy);
		}
		List<RecyclerView.OnScrollListener> listeners = getRecyclerViewScrollListerners();
		if (listeners != null) {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				listeners.get(i).onScrolled(this, vx, vy);
			}
		}
	}

	public void animateScrollTo(int x, int y) {
		animateScrollToWithCallback(x, y, null);
	}

	public void animateScrollToWithCallback(final int x, final int y, final Runnable callback) {
		final LayoutManager layoutManager = getLayoutManager();
		// Tested before LinearLayoutManager, so it keeps its own branch even if it is also a
		// LinearLayoutManager.
		if (layoutManager instanceof OffsetLinearLayoutManager) {
			final OffsetLinearLayoutManager oi = (OffsetLinearLayoutManager) layoutManager;
			// The offset is read now, before the jump below; once laid out, the tracked offset is
			// synced and the listeners get the change from this earlier offset.
			final int currentY = oi.getScrollOffset();
			ThreadUtils.runWhenLaidOut(this, new ScrollToRunnable(this, oi, x, y),
					new ScrollSyncRunnable(this, oi, currentY, callback));
		} else if (layoutManager instanceof LinearLayoutManager) {
			// Here x is used as the adapter position and y as the pixel offset from the top.
			ThreadUtils.runWhenLaidOut(this, new Runnable() {
				@Override
				public void run() {
					((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(x, y);
				}
			}, new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.run();
					}
				}
			});
		} else {
			// TODO 如RecyclerView自带的情况时
			ThreadUtils.runWhenLaidOut(this, new Runnable() {
				@Override
				public void run() {
					// Only x is used, as the adapter position; y is ignored.
					layoutManager.scrollToPosition(x);
				}
			}, new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.run();
					}
				}
			});
		}
	}

	public void smoothScrollToPositionWithOffset(int position, final int offset) {

		final LayoutManager layoutManager = getLayoutManager();
		// 如果是LinearLayoutManager的支持
		if (layoutManager instanceof LinearLayoutManager) {
			LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
				@Override
				public PointF computeScrollVectorForPosition(int targetPosition) {
					return ((LinearLayoutManager) layoutManager).computeScrollVectorForPosition(targetPosition);
				}

				@Override
				public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
					// Moves the target's start to the box start plus offset: view start 400, box
					// start 0 and offset 50 give -350, leaving the item 50px below the top.
					return boxStart - viewStart + offset;
				}
			};
			linearSmoothScroller.setTargetPosition(position);
			layoutManager.startSmoothScroll(linearSmoothScroller);
		} else {
			// Layout managers that are not linear fall back to the plain smooth scroll, and the
			// offset is ignored.
			super.smoothScrollToPosition(position);
		}

	}

	public void scrollToPositionWithOffset(int position, int offset) {
		scrollToPositionWithCallback(position, offset, null);
	}

	/**
	 * Jumps to position (offset px below the top) and runs callback once laid out.
	 */
	public void scrollToPositionWithCallback(int position, int offset, Runnable callback) {
		LayoutManager layoutManager = getLayoutManager();
		if (layoutManager instanceof OffsetLinearLayoutManager) {
			OffsetLinearLayoutManager olm = (OffsetLinearLayoutManager) layoutManager;
			// Offset captured before the jump so the sync step after layout can compare against
			// it.
			int startY = olm.getScrollOffset();
			ThreadUtils.runWhenLaidOut(this, new LinearScrollRunnable(this, layoutManager, position, offset),
					new ScrollSyncRunnable(this, olm, startY, callback));
		} else if (layoutManager instanceof LinearLayoutManager) {
			ThreadUtils.runWhenLaidOut(this, new LinearScrollRunnable(this, layoutManager, position, offset),
					new CallbackRunnable(this, callback));
		} else {
			// Layout managers that are not linear get a scroll to the position only; the offset is
			// not used here.
			ThreadUtils.runWhenLaidOut(this, new LayoutScrollRunnable(this, layoutManager, position),
					new ScrollEndRunnable(this, callback));
		}
	}

}
