/*
 * Per-request Glide settings held as public fields with chained setters that each return this:
 * disk cache strategy, animation and memory-cache switches, a listener and drawable ids. applyTo
 * copies the request-level settings onto a builder the loader has already created. The placeholder
 * id is read separately by the loader when it makes the view's target.
 */
package base.lib.util.glide;

import android.support.annotation.DrawableRes;

import base.lib.util.ImageUrlUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public class GlideOptions {

    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    public boolean noAnimate = false;
    public boolean skipMemory = false;

    /**
     * Defaults copy the shared defaultOptions. While that shared instance is itself being
     * constructed the static field is still null, so these start at 0 instead of throwing, and its
     * setters then fill in the real values.
     */
    @DrawableRes
    public int placeholderResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.placeholderResId;
    @DrawableRes
    public int errorResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.errorResId;
    @DrawableRes
    public int fallbackResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.fallbackResId;

    public RequestListener<? super String, GlideDrawable> listener;

    public GlideOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    public GlideOptions setSkipMemory(boolean skipMemory) {
        this.skipMemory = skipMemory;
        return this;
    }

    public GlideOptions setNoAnimate(boolean noAnimate) {
        this.noAnimate = noAnimate;
        return this;
    }

    public GlideOptions setListener(RequestListener<? super String, GlideDrawable> listener) {
        this.listener = listener;
        return this;
    }

    public GlideOptions setPlaceholderResId(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public GlideOptions setErrorResId(@DrawableRes int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public GlideOptions setFallbackResId(@DrawableRes int fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    public void applyTo(DrawableRequestBuilder<String> request, String url) {
        // Urls ImageUrlUtils flags as GIF cache their source data; a strategy the caller changed,
        // checked next, still overrides this.
        if (ImageUrlUtils.isGif(url)) {
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        // RESULT is the field default, so only a strategy the caller changed replaces what the
        // request already holds.
        if (diskCacheStrategy != DiskCacheStrategy.RESULT) {
            request.diskCacheStrategy(diskCacheStrategy);
        }
        // Set even when null, which replaces any listener set earlier on the builder.
        request.listener(listener);

        if (noAnimate) {
            request.dontAnimate();
        }
        if (skipMemory) {
            request.skipMemoryCache(true);
        }
    }

}
