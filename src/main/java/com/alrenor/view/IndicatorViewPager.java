/*
 * Ad banner carousel: a ViewPager of ad images with a row of dots that tracks the selected page.
 * Ads come from setAdsList, or from loadAdsIfNeeded when an ads id is set, which posts a request
 * and passes the reply to setAdsList. setAdsList builds one image and one dot per ad, then starts
 * the pager at a large middle position so pages map back to ads by position modulo the ad count.
 * While the view is attached, a self-reposting runnable advances one page every 3 seconds. A touch
 * pauses it, and tapping an image opens its ad's link and logs an analytics event.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leimuliya.app.R;
import com.alrenor.adapter.AdsPagerAdapter;
import com.alrenor.api.ApiAction;
import com.alrenor.statistics.Analytics;
import com.alrenor.util.LinkOpener;
import com.alrenor.util.image.ImageLoader;
import com.alrenor.model.data.AdItem;
import com.alrenor.model.data.AdsRequest;
import com.alrenor.model.data.AdsResponse;

import java.util.ArrayList;
import java.util.List;

import base.lib.net.HttpClient;

public class IndicatorViewPager extends FrameLayout {

    private static final int AUTO_SCROLL_DELAY_MS = 3000;

    private Context context;
    private PageChangeListener pageChangeListener;
    private AdsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Zero means no ads id was set, and loadAdsIfNeeded then sends no request.
     */
    private int adsId = 0;
    private List<AdItem> adsList;
    /**
     * One ImageView per ad, in adsList order; the same index selects the dot, the page and, on
     * click, the ad.
     */
    private List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Index of the dot currently enabled, from 0 to the ad count minus 1.
     */
    private int currentPosition = 0;

    public IndicatorViewPager(Context context) {
        super(context);
        init();
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public IndicatorViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        context = getContext();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.indicator_view_pager, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.points);

        addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }


    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public void setAdsList(List<AdItem> adsList) {
        // An empty list is ignored, leaving any earlier ads and dots in place. A non-empty list
        // rebuilds the pages and dots before the pager is positioned.
        if (adsList.size() > 0) {
            this.adsList = adsList;
            populateIndicators();
            setupPager();
        }
    }

    public void loadAdsIfNeeded() {
        if (adsId != 0) {
            requestAds();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runnable reposts itself, so this one post starts a chain that runs every 3000 ms
        // until onDetachedFromWindow removes it.
        postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeCallbacks(autoScrollRunnable);
    }

    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves one page forward; wrap-around comes from the large start position set in
            // setupPager, not from any reset here.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, AUTO_SCROLL_DELAY_MS);
        }
    };


    private void populateIndicators() {
        // Clears the old images and dots and resets currentPosition, so a repeated call does not
        // append to the previous set.
        indicators.clear();
        indicatorLayout.removeAllViews();
        currentPosition = 0;
        for (int i = 0; i < adsList.size(); i++) {
            AdItem item = adsList.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.load(item.imageUrl, imageView);
            imageView.setOnClickListener(new AdClickListener());
            indicators.add(imageView);

            // Indicator
            View indicatorView = new View(getContext());
            // Dot size and margins are raw pixels, since LinearLayout.LayoutParams takes pixel
            // values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 8;
            params.rightMargin = 8;
            indicatorView.setBackgroundResource(R.drawable.dot_selector);
            indicatorView.setLayoutParams(params);
            // Every dot starts disabled; setupPager and onPageSelected enable only the one for the
            // shown ad.
            indicatorView.setEnabled(false);
            indicatorLayout.addView(indicatorView);
        }

        pagerAdapter = new AdsPagerAdapter(indicators);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupPager() {
        pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Start near the middle, aligned to the first item, so the pager can scroll both ways
        int cur = Integer.MAX_VALUE / 2;

        // Integer.MAX_VALUE / 2 is 1073741823. With 4 ads the remainder is 3, so the start is
        // 1073741820, which is ad 0 modulo 4 and matches the dot enabled below.
        int p = cur % indicators.size();
        cur = cur - p;
        viewPager.setCurrentItem(cur);

        // currentPosition is 0 after populateIndicators, so the first dot is lit.
        indicatorLayout.getChildAt(currentPosition).setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing stops auto-scroll while the user holds or swipes; lift or cancel
                // restarts the 3000 ms delay. The event still goes to super so the pager receives
                // it.
                removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY_MS);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            List<ImageView> imageViews = indicators;
            if (null != imageViews && imageViews.size() > 0) {
                // Maps the large pager position back to an ad index. For example, 1073741821 with
                // 4 ads gives 1. The new dot is then enabled and the previous one disabled.
                int pos = position % imageViews.size();
                indicatorLayout.getChildAt(pos).setEnabled(true);
                indicatorLayout.getChildAt(currentPosition).setEnabled(false);
                currentPosition = pos;
            }
        }
    }


    private class AdClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (adsList != null) {
                // Finds the tapped image by identity. Its index also fits adsList because
                // populateIndicators built indicators in the same order.
                for (int i = 0; i < indicators.size(); i++) {
                    if (v == indicators.get(i)) {
                        AdItem item = adsList.get(i);
                        if (item != null) {
                            LinkOpener.open(item.link);
                            // The ad id is logged as a string with the event.
                            Analytics.getInstance().onEvent("btn_picture", "lmlyqhy_zeq_lbt", "" + (item.id));
                        }
                        return;
                    }
                }
            }
        }
    }

    private void requestAds() {
        AdsRequest request = new AdsRequest();
        request.adsId = adsId;
        // Failures are ignored, so the banner keeps whatever it already shows. A reply whose ads
        // list is null is ignored too, and an empty list is dropped by setAdsList.
        HttpClient.getInstance().postObject(ApiAction.GET_ADS.getPath(), request, AdsResponse.class, new base.lib.net.ResponseCallback<AdsResponse>() {

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response httpResponse, AdsResponse response) {
                if (response.ads != null) {
                    setAdsList(response.ads);
                }
            }
        });
    }
}
