/*
 * Background step of the guide. It checks that the GuideInfo has text pages and both image URLs.
 * It then fetches the background and character bitmaps with blocking Glide calls sized by
 * screenWidth and manWidth, and hands them to GuideImageApplier on the main thread. Missing data,
 * or any exception while loading, ends the guide through finishGuide.
 */
package com.alrenor.fragment.creation.guide;

import android.graphics.Bitmap;
import android.text.TextUtils;

import base.lib.logging.Logger;
import base.lib.util.ImageUrlUtils;
import base.lib.util.ThreadUtils;

import com.bumptech.glide.Glide;
import com.alrenor.model.community.GuideInfo;

class GuideImageLoader implements Runnable {

    final GuideFragment fragment;
    final GuideInfo guideData;

    GuideImageLoader(GuideFragment fragment, GuideInfo guideData) {
        this.fragment = fragment;
        this.guideData = guideData;
    }

    @Override
    public void run() {
        try {
            // All four conditions must hold: an empty page array or either empty URL skips the
            // guide.
            if (guideData.guideText != null && guideData.guideText.length > 0 && !TextUtils.isEmpty(guideData.backImageUrl) && !TextUtils.isEmpty(guideData.guideImageUrl)) {
                // Blocking loads at the original size; this runs off the main thread
                Bitmap bgBitmap = (Bitmap) Glide.with(fragment)
                        .load(ImageUrlUtils.applySize(guideData.backImageUrl, fragment.screenWidth))
                        .asBitmap()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                Bitmap manBitmap = (Bitmap) Glide.with(fragment)
                        .load(ImageUrlUtils.applySize(guideData.guideImageUrl, fragment.manWidth))
                        .asBitmap()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // Both bitmaps are ready before anything is shown.
                ThreadUtils.runOnMain(new GuideImageApplier(this, bgBitmap, manBitmap));
            } else {
                fragment.finishGuide();
            }
        } catch (Exception e) {
            Logger.error(e);
            fragment.finishGuide();
        }

    }
}
