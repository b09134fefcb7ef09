/*
 * Deferred version of loadAdaptive's explicit-size path, used when the view's size was unknown at
 * call time. It captures the view, context, url, transforms and options. When run, it reads the
 * view's current size, binds to the view's fragment or context and sizes the url. It then loads
 * into the view's shared target.
 */
package base.lib.util.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import base.lib.logging.Logger;
import base.lib.util.ImageUrlUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;

final class PendingLoad implements Runnable {

    final ImageView view;
    final Context context;
    final String url;
    final Transformation[] transforms;
    final GlideOptions options;

    PendingLoad(ImageView view, Context context, String url, Transformation[] transforms, GlideOptions options) {
        this.view = view;
        this.context = context;
        this.url = url;
        this.transforms = transforms;
        this.options = options;
    }

    @Override
    public void run() {
        int w = view.getWidth();
        int h = view.getHeight();

        // A still-unknown dimension becomes Integer.MIN_VALUE, the value of Glide's
        // Target.SIZE_ORIGINAL, so override keeps the original size on that axis. An unknown width
        // also makes the url use the default size instead.
        w = w > 0 ? w : Integer.MIN_VALUE;
        h = h > 0 ? h : Integer.MIN_VALUE;

        // The fragment is looked up when this runs, by which time the view may have become
        // attached.
        Fragment fragment = ImageLoader.findFragment(view);
        RequestManager rm;
        try {
            rm = fragment != null ?
                    com.bumptech.glide.Glide.with(fragment) : com.bumptech.glide.Glide.with(context);
        } catch (Exception e) {
            Logger.error(e);
            Logger.report(e);
            return;
        }

        // 1.处理各种条件的 ImageUrl
        String strUrl = w > 0 ? ImageUrlUtils.applySize(url, w) : ImageUrlUtils.applyDefaultSize(url);

        // 2.添加 transforms || diskCacheStrategy || listener options
        DrawableRequestBuilder<String> request = rm.load(strUrl)
                .bitmapTransform(transforms)
                .override(w, h);
        // applyTo gets the unsized url, so the GIF check sees the url as the caller passed it.
        options.applyTo(request, url);

        // 3. 指定 Drawble Target(需有宽高)
        request.into(ImageLoader.getOrCreateTarget(view, options.placeholderResId, transforms));
    }
}
