/*
 * Shows roles in a horizontal, endlessly repeating list that drifts by itself: after attach it
 * waits three seconds, then AutoScrollTask moves it 1 px per frame. ScrollStateListener stops the
 * drift whenever the list leaves the idle state, as on a drag, and restarts it with the same
 * three-second wait once the list is idle again. Detaching from the window stops it.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alrenor.model.community.CharacterInfo;

import java.util.List;

public class RoleRecommendCarousel extends FrameLayout {

    private static final int SCROLL_DELAY_MILLIS = 3000;
    RecyclerView recyclerView;
    /**
     * Keeps scrollTask from being posted twice; two queued copies would each repost themselves and
     * double the drift speed.
     */
    private boolean autoScrolling = false;

    Runnable scrollTask = new AutoScrollTask(this);

    public RoleRecommendCarousel(Context context) {
        this(context, null);
    }

    public RoleRecommendCarousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleRecommendCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupRecyclerView(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    final void startAutoScroll() {
        if (!autoScrolling) {
            // Only the first step waits SCROLL_DELAY_MILLIS; after that the task reposts itself
            // every 16 ms.
            postDelayed(scrollTask, SCROLL_DELAY_MILLIS);
            autoScrolling = true;
        }
    }

    final void stopAutoScroll() {
        if (autoScrolling) {
            removeCallbacks(scrollTask);
            autoScrolling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void setupRecyclerView(AttributeSet attrs) {
        if (recyclerView != null) {
            removeView(recyclerView);
        }
        recyclerView = new NestedScrollRecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        recyclerView.addOnScrollListener(new ScrollStateListener(this));
    }


    public void setData(List<CharacterInfo> roles) {
        // Each call installs a new adapter over the given list, and that list needs at least one
        // role because positions are taken modulo its size.
        RoleRecommendAdapter adapter = new RoleRecommendAdapter(getContext(), roles);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Start far inside the endless list
        recyclerView.scrollToPosition(1073741824);
    }


    public interface OnPositionChangeListener {
        void onPositionSelected(int position);
    }
}
