/*
 * Loads the URL as the fragment's blurred background image, after sizing the image view to the
 * full screen width and height. URLs containing ".gif" in any case are passed through
 * ImageUrlUtils.applyJpegSize with the screen width, then loaded with a screen-width transform and
 * a 10 dp blur. All other URLs go through loadAdaptive with source disk caching, no animation,
 * screen-width scaling and the default blur. Nothing happens when backgroundImage is null.
 */
package com.alrenor.fragment.creation.material.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.glide.GlideOptions;
import base.lib.util.glide.ImageLoader;

/**
 * 给背景图片应用Size和图片质量
 */
@SuppressWarnings("CanBeFinal")
class LoadCoverImageTask implements Runnable {

    final MaterialDetailFragment fragment;
    final String url;

    LoadCoverImageTask(MaterialDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        if (fragment.backgroundImage != null) {
            Context context = fragment.getContext();
            ViewGroup.LayoutParams params = fragment.backgroundImage.getLayoutParams();
            params.width = DeviceUtils.getScreenWidth(context);
            params.height = DeviceUtils.getScreenHeight(context);
            // A null or empty URL fails this check and is handed to loadAdaptive unchanged.
            if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(".gif")) {
                // GIF 按屏幕宽度加载
                int width = DeviceUtils.getScreenWidth(context);
                // The blur radius is 10 dp converted to pixels, for example 30 px at density 3.
                ImageLoader.loadWithTransforms(ImageUrlUtils.applyJpegSize(url, width),
                        fragment.backgroundImage,
                        new Transformation[]{
                                ImageLoader.Transforms.toWidth(context, width),
                                ImageLoader.Transforms.blur(context, DeviceUtils.dpToPx(context, 10.0F))});
            } else {
                // 其它图片缓存原图
                ImageLoader.loadAdaptive(url,
                        fragment.backgroundImage,
                        new GlideOptions()
                                .setDiskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .setNoAnimate(true),
                        ImageLoader.Transforms.toWidth(context, DeviceUtils.getScreenWidth(context)),
                        ImageLoader.Transforms.blurDefault(context));
            }
        }
    }
}
