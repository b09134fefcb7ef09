/*
 * A banner that wraps a ViewPager of ads above a row of dots, inflated from indicator_view_pager.
 * refresh fetches the ads for adsId over HTTP, and AdsLoadCallback passes them to setAdsList.
 * setAdsList rebuilds the dots, installs a new AdImageAdapter and jumps to a page near the middle
 * of the virtual range. While the view is attached and not being touched, AutoScrollTask pages
 * forward every 3000 ms. PageChangeListener keeps one dot enabled, the one for the ad on screen.
 */
package com.alrenor.view.cycleimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.Ad;
import com.alrenor.model.community.ItemListResult;
import com.alrenor.model.community.JoinedId;

import base.lib.net.HttpClient;

import java.util.List;

public class IndicatorViewPager extends FrameLayout {

    private static final int AUTO_SCROLL_DELAY = 3000;
    /**
     * Package-visible so AutoScrollTask can read and advance the current item.
     */
    ViewPager viewPager;
    private LinearLayout dotContainer;
    private Context context;

    private AdImageAdapter adapter;
    private List<Ad> ads;
    private PageChangeListener pageListener;
    /**
     * Zero means no ad id has been set, and refresh then does nothing.
     */
    private int adsId = 0;
    /**
     * Index of the enabled dot. It is reset to 0 whenever the dots are rebuilt.
     */
    private int currentDot = 0;
    /**
     * The same instance is posted and removed everywhere, which lets removeCallbacks cancel the
     * pending run.
     */
    Runnable autoScrollTask = new AutoScrollTask(this);

    public IndicatorViewPager(Context context) {
        super(context);
        initViews();
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        context = getContext();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.indicator_view_pager, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dotContainer = (LinearLayout) view.findViewById(R.id.points);

        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public void setAdsList(List<Ad> ads) {
        // An empty list keeps the previous ads and dots in place.
        if (ads.size() > 0) {
            this.ads = ads;
            addDots();
            initPager();
        }
    }

    public void refresh() {
        if (adsId != 0) {
            fetchAds();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll starts on attach, and detach removes the pending task.
        postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoScrollTask);
    }

    private void addDots() {
        // A new list replaces the old dots instead of adding to them.
        dotContainer.removeAllViews();
        currentDot = 0;
        for (int i = 0; i < ads.size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 8;
            params.rightMargin = 8;
            view.setBackgroundResource(R.drawable.dot_selector);
            view.setLayoutParams(params);
            // Every dot starts disabled. initPager and onPageSelected then enable exactly one.
            view.setEnabled(false);
            dotContainer.addView(view);
        }
        adapter = new AdImageAdapter(ads);
        viewPager.setAdapter(adapter);
    }

    private void initPager() {
        pageListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageListener);
        // Start near the middle of the virtual range so paging works in both directions
        int initialItem = 1073741823 - 1073741823 % ads.size();
        // The start item is a multiple of ads.size(), so it shows ad 0. With 3 ads, 1073741823 % 3
        // is 0 and the start is 1073741823. With 2 ads the remainder is 1 and the start is
        // 1073741822.
        viewPager.setCurrentItem(initialItem);
        // Enables the dot for ad 0, matching the start item and currentDot = 0.
        dotContainer.getChildAt(currentDot).setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down cancels the pending auto-scroll so the page does not move under the user.
        // Up or cancel schedules it again after the full delay.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                removeCallbacks(autoScrollTask);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (ads != null && ads.size() > 0) {
                // Position 1073741824 with 3 ads gives dot 1. The old dot is disabled before the
                // new one is enabled, so only one stays lit.
                int realPos = position % ads.size();
                dotContainer.getChildAt(currentDot).setEnabled(false);
                dotContainer.getChildAt(realPos).setEnabled(true);
                currentDot = realPos;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void fetchAds() {
        JoinedId request = new JoinedId();
        request.id = adsId;
        // Sends adsId wrapped in JoinedId to the GET_ADS endpoint. The reply comes back through
        // AdsLoadCallback.
        HttpClient.getInstance().postObject(ApiEndpoint.GET_ADS.getUrl(), request, ItemListResult.class, new AdsLoadCallback(this));
    }
}
