/*
 * The view owns a ViewPager and a dot indicator and connects them only through a HintDelegate:
 * page changes and setAdapter ask the delegate what to show on the HintView. Auto-scroll is one
 * self-reposting Runnable. It is posted on attach, removed on detach and when a finger goes down,
 * and posted again with the full delay when the finger lifts or the touch is cancelled. Touch is
 * handled in dispatchTouchEvent, before the pager sees it, so the time stamp and the tap detector
 * get every event even when a child consumes it. The pager's scroller is replaced by reflection
 * with one of fixed duration.
 */
package com.alrenor.view.cycletext;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;

import java.lang.reflect.Field;

/**
 * Frame hosting a looping ViewPager and a dot hint at its bottom. While attached and not touched it
 * moves to the next page every AUTO_SCROLL_DELAY ms; a tap reports the current item.
 */
public class CyclePagerView extends FrameLayout {

    /**
     * Gap between automatic page moves, and also the starting value of scrollIdleThreshold.
     */
    private static final int AUTO_SCROLL_DELAY = 3000;
    /**
     * Length in ms of the pages' scroll animation, given to the replacement scroller.
     */
    private static final int SCROLL_DURATION = 600;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Maps pager positions onto the hint view.
     */
    public interface HintDelegate {
        void setCurrentPosition(int position, HintView hintView);

        void setupHintView(int count, int gravity, HintView hintView);
    }

    public interface HintView {
        void setCurrent(int current);

        void setup(int count, int gravity);
    }

    /**
     * Package-private so the helper objects built with this view, such as the scroller,
     * interpolator and tap listener, can read them.
     */
    ViewPager viewPager;
    PagerAdapter adapter;
    OnItemClickListener tapListener;
    /**
     * Time of the last touch; FixedDurationScroller keeps its fixed duration only after an idle
     * gap longer than scrollIdleThreshold.
     */
    long lastScrollTime;
    long scrollIdleThreshold = AUTO_SCROLL_DELAY;

    private HintDelegate hintDelegate;
    private HintView hintView;
    private final GestureDetector gestureDetector;

    /**
     * The task reposts itself on every run, even with no adapter or a single page, so the loop
     * continues until removeCallbacks stops it. The count check only keeps a one-page pager from
     * moving.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public CyclePagerView(Context context) {
        this(context, null);
    }

    public CyclePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CyclePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A default delegate is in place before the page listener is added, so onPageSelected
        // always has one. setHintViewDelegate can replace it later.
        hintDelegate = new CyclePagerHintBinder(this);

        viewPager = new ViewPager(context);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Runs after the pager exists; the replacement scroller receives this view so it can read
        // lastScrollTime and scrollIdleThreshold.
        installScroller(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hintDelegate.setCurrentPosition(position, hintView);
            }
        });

        DrawableDotIndicator indicator = new DrawableDotIndicator(context,
                DeviceUtils.dpToPx(context, 6), DeviceUtils.dpToPx(context, 4));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
        // The indicator is the only HintView, and there is no setter for it.
        hintView = indicator;

        gestureDetector = new GestureDetector(context, new PagerTapListener(this));
    }

    /**
     * If the private mScroller field is missing or cannot be set, the error is only logged and the
     * pager keeps its own scroller and durations.
     */
    private void installScroller(Context context) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedDurationScroller(this, context,
                    new QuinticEaseOutInterpolator(this), SCROLL_DURATION));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The dots are rebuilt before the current one is marked, because setCurrent only repaints
     * existing dots. A null adapter sets up 0 dots.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // A loop adapter's delegate replaces this count with its real one.
        hintDelegate.setupHintView(adapter == null ? 0 : adapter.getCount(), Gravity.CENTER, hintView);
        hintDelegate.setCurrentPosition(viewPager.getCurrentItem(), hintView);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only stores the delegate: the hint is not rebuilt until the next setAdapter, so set the
     * delegate first.
     */
    public void setHintViewDelegate(HintDelegate delegate) {
        this.hintDelegate = delegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the loop with a full delay before the first move.
        postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this removal, the self-reposting task would keep running after the view leaves
        // the window.
        removeCallbacks(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, not only a down, refreshes the time stamp, so a drag keeps it current.
        lastScrollTime = System.currentTimeMillis();
        // The detector is fed before the switch and before super, so taps are seen even if the
        // pager consumes the event.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing pauses auto-scroll; lifting or cancelling restarts the full delay.
                removeCallbacks(autoScrollTask);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
