/*
 * Lets the user drag pullView down over the layout by changing its top margin and moves backView
 * down with it. On release it animates to fully closed (0) or fully open (the layout's height).
 * dispatchTouchEvent classifies each gesture with PullState. The first DOWN is held back, and a
 * DOWN built from the current event reaches the children only once the gesture turns out to be a
 * child scroll, a sideways swipe outside pullView, or a plain tap. Intercepted moves are recorded
 * in touchHistory, which settle reads for direction and speed.
 */
package com.alrenor.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import base.lib.util.DeviceUtils;
import base.lib.util.ViewUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class VerticalPullFrameLayout extends FrameLayout {

    /**
     * NONE means undecided. PASSED (sideways swipes) and SCROLL (child scrolling) hand the rest of
     * the gesture to the children. INTERCEPTED means this layout is moving pullView.
     */
    private enum PullState {
        NONE, PASSED, INTERCEPTED, SCROLL
    }

    /**
     * Speeds are in the units settle computes: the pxToDp value of the last move divided by
     * seconds.
     */
    private static final float MIN_FLING_VELOCITY = 60;
    private static final float FAST_VELOCITY = 800;
    private static final int MAX_SETTLE_DURATION = 200;
    private static final int MIN_SETTLE_DURATION = 100;

    private View  pullView;
    private View  backView;

    private float downX;
    private float downY;
    private float lastY;
    /**
     * backView's top margin at the time it was set. setPullOffset adds it, so backView's open
     * position matches its own layout.
     */
    private int backViewBaseMargin = 0; // 自定义布局的默认距离

    private Animator settleAnimator;
    private PullState state = PullState.NONE;
    private final int touchSlop;
    private boolean pullDisabled = false;

    private boolean moved = false;
    /**
     * Holds copies made with MotionEvent.obtain, since the framework reuses the events passed in
     * once dispatch ends.
     */
    private final ArrayList<MotionEvent> touchHistory = new ArrayList<>();

    //<editor-fold desc="构造函数">
    public VerticalPullFrameLayout(Context context) {
        this(context, null);
    }

    public VerticalPullFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPullFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();

    }
    //</editor-fold>

    //<editor-fold desc="初始化属性">
    /**
     * 设置可下拉的布局
     *
     * @param pullView 最上层的布局
     */
    public void setPullView(View pullView) {
        this.pullView = pullView;
    }

    /**
     * 设置下拉后可露出背景的布局
     *
     * @param backView 背景布局
     */
    public void setBackView(View backView) {
        this.backView = backView;

        // The cast needs margin-style layout params. Before backView has any params, its base
        // margin is 0.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) backView.getLayoutParams();
        if (lp != null) {
            this.backViewBaseMargin = lp.topMargin;
        } else {
            this.backViewBaseMargin = 0;
        }
    }
    //</editor-fold>

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While disabled, every event is consumed here and none reaches the children.
        if (pullDisabled) {
            // 如果不允许拖动
            return true;
        }

        if (pullView == null || pullView.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(event);
        }

        MarginLayoutParams pullLayoutParams = (MarginLayoutParams) pullView.getLayoutParams();
        // The current pull offset; 0 means closed.
        int topMargin = pullLayoutParams.topMargin;

        Rect rect = new Rect();
        pullView.getHitRect(rect);

        int pointerIndex = 0;
        float y = event.getY(pointerIndex);
        float x = event.getX(pointerIndex);

        int maskAction = event.getActionMasked();
        switch (maskAction) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = lastY = y;
                moved = false;
                touchHistory.add(MotionEvent.obtain(event));
                // The DOWN is not passed on yet. Children get one later only when the gesture is
                // handed to them.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A gesture still NONE at release never left the touch slop. A DOWN rebuilt from
                // this event is sent first, and the UP or CANCEL itself then reaches the children
                // through the final super call, giving them a tap at the release point.
                if (state == PullState.NONE) {
                    // 将down事件重新分发给子view
                    MotionEvent down = MotionEvent.obtain(event);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);

                } else if (state == PullState.INTERCEPTED) {
                    // 如果触发了滑动事件,则判断滑动结果
                    settle();
                }
                touchHistory.clear();
                moved = false;
                state = PullState.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否进行过移动操作,否则不做任何处理
                if (!moved) {
                    // 判断是否触发了移动事件
                    if (ViewUtils.distance(downX, downY, x, y) < touchSlop) {
                        // lastY follows the finger inside the slop, so the first drag step starts
                        // from the latest position rather than from downY.
                        lastY = y;
                        return true;

                    }

                    moved = true;
                }

                if (state == PullState.PASSED) {
                    // 已经触发拖动事件则再也不拦截了
                    return super.dispatchTouchEvent(event);

                } else if (state == PullState.SCROLL) {
                    // 子view触发了滚动事件
                    return super.dispatchTouchEvent(event);

                } else {
                    // Only when closed can the gesture become a child scroll: moving up, or moving
                    // down while the content is not at its top. This runs on every move, so
                    // dragging an open view back to 0 and further up hands the rest of the gesture
                    // to the child.
                    if (topMargin == 0) {
                        // 判断是否要拦截或者是否要放行子view的滚动事件
                        if (y < lastY || (y > lastY && !isPullViewAtTop())) {
                            // 如果需要放行或者发生了向上的移动,则判断为子view的滚动
                            state = PullState.SCROLL;

                            MotionEvent down = MotionEvent.obtain(event);
                            down.setAction(MotionEvent.ACTION_DOWN);
                            return super.dispatchTouchEvent(down);
                        }
                    }

                    // Sideways movement is passed on only outside pullView's hit rect; inside it
                    // the move is intercepted as a pull.
                    if (state == PullState.NONE && Math.abs(downX - x) > Math.abs(downY - y)
                            && !rect.contains((int) x, (int) y)) {
                        // 放行左右滚动事件
                        state = PullState.PASSED;

                        MotionEvent down = MotionEvent.obtain(event);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        return super.dispatchTouchEvent(down);
                    }

                    // 拦截触摸移动事件
                    state = PullState.INTERCEPTED;

                    touchHistory.add(MotionEvent.obtain(event));

                    int height = getHeight();

                    // 计算新的下拉距离
                    int startY = topMargin;
                    // The drag moves at half the finger's speed. A 40 px move adds 20 px to the
                    // offset, which is then kept between 0 and the layout height.
                    int dY = (int) ((y - lastY) * 0.5f);
                    int endY = startY + dY;
                    endY = endY < 0 ? 0 : endY;
                    endY = endY > height ? height : endY;

                    // 设置下拉距离
                    setPullOffset(endY);

                    lastY = y;
                    return true;
                }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 手指抬起后，根据最后两次移动的方向与速度决定收起或展开
     */
    private void settle() {
        int height = getHeight();

        List<MotionEvent> mes = new ArrayList<>(touchHistory);
        // Direction and speed come only from the last two recorded events. With fewer than two, or
        // a zero height, nothing is animated.
        if (height > 0 && mes.size() >= 2) {
            MotionEvent previous = mes.get(mes.size() - 2);
            MotionEvent last = mes.get(mes.size() - 1);

            float moveY = last.getY() - previous.getY();
            // The time runs from the next-to-last event to now, not between the two events.
            float uptime = (SystemClock.uptimeMillis() - previous.getEventTime()) / 1000.0f;
            int diff = DeviceUtils.pxToDp(getContext(), Math.abs(moveY));
            // 1 表示向上移动
            int status = moveY < 0 ? 1 : 0;
            float vel = uptime > 0 ? diff / uptime : 0;

            MarginLayoutParams lp = (MarginLayoutParams) pullView.getLayoutParams();
            float threshold = height * 0.75F;

            int targetPullOffset;
            int currentPullOffset = lp.topMargin;
            if (status != 0) {
                // Example with height 1000 (threshold 750): moving up from 600 closes to 0, while
                // moving up slowly from 900 opens to 1000. Moving down opens when the offset is at
                // least 250 or the speed is at least 60, so a slow move down from 200 closes.
                targetPullOffset = currentPullOffset <= threshold || vel >= MIN_FLING_VELOCITY ? 0 : height;
            } else {
                targetPullOffset = height - currentPullOffset <= threshold || vel >= MIN_FLING_VELOCITY ? height : 0;
            }

            if (currentPullOffset != targetPullOffset) {
                // Speeds up to 800 take 200 ms and faster ones scale it down, so 1600 gives 100.
                // The result never drops below 100 ms.
                int duration = MAX_SETTLE_DURATION;
                if (vel > FAST_VELOCITY) {
                    duration = (int) (MAX_SETTLE_DURATION / (vel / FAST_VELOCITY));
                }
                duration = duration < MIN_SETTLE_DURATION ? MIN_SETTLE_DURATION : duration;

                // A running settle is cancelled so that two animators don't both set the offset.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }

                ValueAnimator animator = ValueAnimator.ofInt(currentPullOffset, targetPullOffset);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(duration);
                animator.addUpdateListener(new PullAnimatorUpdateListener(this));
                settleAnimator = animator;
                animator.start();
            }
        }
    }

    void setPullOffset(int pullOffset) {
        // 设置可下拉布局距离父布局上边界的距离
        View pullView = this.pullView;
        ViewGroup.MarginLayoutParams pullViewLp = (ViewGroup.MarginLayoutParams) pullView.getLayoutParams();
        int minHeight = getHeight();
        pullViewLp.topMargin = pullOffset;
        // pullView's height is fixed to the layout's height, so it keeps its full size while the
        // margin pushes it down.
        pullViewLp.height = minHeight;
        pullView.requestLayout();


        View backView = this.backView;
        if (backView != null) {
            ViewGroup.MarginLayoutParams backViewLp = (ViewGroup.MarginLayoutParams) backView.getLayoutParams();
            // backView sits one layout height above pullView's top. With height 1000 and base
            // margin 0, offset 0 puts it at -1000, fully above, and offset 1000 puts it at 0.
            backViewLp.topMargin = (int) ((pullOffset - minHeight) * 1.0f) + backViewBaseMargin;
            backViewLp.height = backView.getHeight();
            backView.requestLayout();
        }
    }

    private boolean isPullViewAtTop() {
        // Only pullView's first child is checked. A pullView that is not a ViewGroup, or has no
        // children, counts as at the top.
        boolean atTop = true;
        View child = pullView;
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            if (viewGroup.getChildCount() > 0) {
                child = viewGroup.getChildAt(0);
                atTop = isViewAtTop(child);
            }
        }
        return atTop;
    }

    private static boolean isViewAtTop(View child) {
        final int visibility = child.getVisibility();

        if (visibility != View.VISIBLE) {
            return true;
        }

        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            boolean atTop = true;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // An empty adapter counts as at the top. A null result from findViewByPosition(0) with items present
            // counts as not at the top.
            if (adapter != null && adapter.getItemCount() != 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View firstChild = layoutManager.findViewByPosition(0);
                if (firstChild != null) {
                    // At the top when item 0's decorated top sits exactly at the list's top
                    // padding.
                    atTop = layoutManager.getDecoratedTop(firstChild) - child.getPaddingTop() == 0;
                } else {
                    atTop = false;
                }
            }
            return atTop;
        } else {
            // Other views ask PtrDefaultHandler.canChildScrollUp and count as at the top when it
            // returns false.
            return PtrDefaultHandler.canChildScrollUp(child) ? false : true;
        }
    }
}
