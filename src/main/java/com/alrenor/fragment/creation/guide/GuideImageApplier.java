package com.alrenor.fragment.creation.guide;

import android.graphics.Bitmap;

import com.alrenor.common.PreferenceHelper;

class GuideImageApplier implements Runnable {
    final GuideImageLoader loader;
    final Bitmap bgBitmap;
    final Bitmap manBitmap;

    GuideImageApplier(GuideImageLoader loader, Bitmap bgBitmap, Bitmap manBitmap) {
        this.loader = loader;
        this.bgBitmap = bgBitmap;
        this.manBitmap = manBitmap;
    }

    @Override
    public void run() {
        // A fresh TypeWriter for each load. guideData must be set before advancePage below, or that
        // call would end the guide instead of showing page one.
        loader.fragment.typeWriter = loader.fragment.new TypeWriter();
        loader.fragment.guideData = loader.guideData;


        loader.fragment.bgImage.setImageBitmap(bgBitmap);
        loader.fragment.manImage.setImageBitmap(manBitmap);

        loader.fragment.showContent();

        loader.fragment.advancePage();

        // Marked as shown only after the images are on screen. A failed load leaves isGuideShown
        // false.
        PreferenceHelper.putBoolean(loader.fragment.getContext(), GuideFragment.class.getName() + "_" + loader.fragment.projectId, true);
    }
}
