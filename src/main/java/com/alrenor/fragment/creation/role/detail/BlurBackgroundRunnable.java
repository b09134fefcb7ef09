/*
 * Loads a role image, blurred, into one of the fragment's two background layers when the
 * fragment's main handler runs this task after the selection delay. The Glide result goes to
 * BlurBackgroundTarget, and the chosen layer is recorded in the fragment so the next task picks
 * the other one.
 */
package com.alrenor.fragment.creation.role.detail;

import android.text.TextUtils;
import android.view.View;

import base.lib.util.ImageUrlUtils;
import base.lib.util.glide.ImageLoader;

import com.bumptech.glide.Glide;

class BlurBackgroundRunnable implements Runnable
{
    final String imageUrl;
    final View targetView;
    final RoleDetailFragment2 fragment;

    BlurBackgroundRunnable(RoleDetailFragment2 fragment, String url, View targetView)
    {
        this.fragment = fragment;
        this.imageUrl = url;
        this.targetView = targetView;
    }

    @Override
    public void run()
    {
        String url = imageUrl;

        if (!TextUtils.isEmpty(imageUrl)) url = ImageUrlUtils.applyJpegSize(url, 100);
        if (fragment.isAdded())
        {
            Glide.with(fragment)
                    .load(url)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{ImageLoader.Transforms.blur(fragment.getContext(), 20)})
                    .into(new BlurBackgroundTarget(this));
        }
        // Recorded even when the fragment is not added and no load starts, so the layer
        // alternation still flips.
        fragment.currentBlurBg = targetView;
    }
}
