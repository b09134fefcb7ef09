/*
 * Glide listener for an image row. On failure it returns false, leaving the handling to Glide. On
 * success it derives the row height from the image's aspect ratio, records that height per URL in
 * the adapter's imageHeights, and shows the image through a 350 ms fade from transparent.
 */
package com.alrenor.fragment.creation.material.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import base.lib.util.glide.ImageLoader;

/**
 * 图片占位，加载完成后处理内部元素
 */
@SuppressWarnings("CanBeFinal")
class ImageLoadListener implements RequestListener<String, GlideDrawable> {

    final String url;
    final MaterialDetailAdapter.ViewHolders.ImageHolder holder;

    ImageLoadListener(MaterialDetailAdapter.ViewHolders.ImageHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The holder's imageWidth is scaled by the height/width ratio. For example, a 1000x500
        // image in a 720 px holder gives 0.5 * 720 = 360. A zero intrinsic width gives Infinity,
        // which the int cast turns into Integer.MAX_VALUE before the clamp.
        int h = (int) ((float) resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth() * holder.imageWidth);
        if (h > ImageLoader.defaultSize) {
            h = ImageLoader.defaultSize;
        }
        // The clamped height is stored under this URL, overwriting any earlier value for the same
        // URL.
        holder.adapter.imageHeights.put(url, h);
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT), resource});
        holder.imageView.setImageDrawable(drawable);
        drawable.startTransition(350);
        holder.layoutParams.height = h;
        // 返回true表示自己处理图片
        return true;
    }
}
