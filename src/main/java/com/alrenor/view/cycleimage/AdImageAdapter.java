/*
 * Supplies ViewPager pages for a list of ads as a loop that never ends. getCount reports
 * Integer.MAX_VALUE, and instantiateItem folds each virtual position onto an ad index with modulo.
 * Created views are cached and keyed by the index stored under tag_cycle_image. A cached view is
 * handed out again only while it has no parent, so two pages showing the same ad get separate
 * views. A tap reads that tag back, opens the ad's url through DeepLinkRouter and records a stat
 * event with the ad id.
 */
package com.alrenor.view.cycleimage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.leimuliya.app.R;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.community.Ad;
import com.alrenor.stat.StatTracker;

import base.lib.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdImageAdapter extends PagerAdapter implements View.OnClickListener {

    List<Ad> ads;

    private List<View> cachedViews = new ArrayList<>();

    public AdImageAdapter(List<Ad> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 ads, position 7 maps to index 1. The list needs at least one ad here, because a
        // size of 0 makes the modulo throw.
        View view = obtainView(position % ads.size());
        container.addView(view);
        return view;
    }

    // Reuses a detached view for the same ad index, or creates a new one
    private View obtainView(int index) {
        for(View view : cachedViews) {
            if((Integer) view.getTag(R.id.tag_cycle_image) == index) {
                // A view still attached to the container is in use by another page, so it is
                // passed over and a second view for the same index is created.
                if(view.getParent() == null) {
                    return view;
                }
            }
        }

        View result = createImageView(index);
        result.setTag(R.id.tag_cycle_image, index);
        cachedViews.add(result);
        return result;
    }

    private View createImageView(int index) {
        ImageView view = new ImageView(AlreNorApplication.getInstance());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadAdaptiveCenterCrop(ads.get(index).imageSrc, view);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(ads != null) {

            // The tag set in obtainView holds the ad index, not the virtual position, so it
            // indexes ads directly.
            int index = (Integer) v.getTag(R.id.tag_cycle_image);
            Ad ad= ads.get(index);
            if(ad != null) {
                DeepLinkRouter.handleUrl(ad.url);
                StatTracker.getInstance().track("btn_picture", "lmlyqhy_zeq_lbt", "" + ad.admId);
            }

        }
    }
}
