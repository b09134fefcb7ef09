package base.lib.util.glide;

import android.support.annotation.m;

import base.lib.util.ImageUrlUtils;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.c_2;
import com.bumptech.glide.load.resource.b.b;
import com.bumptech.glide.request.f;

/**
 * Per-load settings; each setter returns this for chaining. GlideConfiguration.defaultOptions is
 * one shared instance, so changing it affects every load that uses it.
 */
public class GlideOptions {

    public c_2 diskCacheStrategy = c_2.RESULT;
    public boolean noAnimate = false;
    public boolean skipMemory = false;

    /**
     * Defaults are copied when an instance is constructed; later changes to defaultOptions do not
     * reach existing instances. The null check covers the construction of defaultOptions itself.
     */
    @m
    public int placeholderResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.placeholderResId;
    @m
    public int errorResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.errorResId;
    @m
    public int fallbackResId = GlideConfiguration.defaultOptions == null ? 0 : GlideConfiguration.defaultOptions.fallbackResId;

    public f<? super String, b> listener;

    public GlideOptions setDiskCacheStrategy(c_2 diskCacheStrategy) {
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

    public GlideOptions setListener(f<? super String, b> listener) {
        this.listener = listener;
        return this;
    }

    public GlideOptions setPlaceholderResId(@m int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public GlideOptions setErrorResId(@m int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public GlideOptions setFallbackResId(@m int fallbackResId) {
        this.fallbackResId = fallbackResId;
        return this;
    }

    /**
     * Order matters. A GIF URL forces SOURCE first, and only a non-RESULT strategy overrides it,
     * so with the default RESULT, GIFs stay on SOURCE.
     */
    public void applyTo(f_2<String> request, String url) {
        if (ImageUrlUtils.isGif(url)) {
            request.a(c_2.SOURCE);
        }
        if (diskCacheStrategy != c_2.RESULT) {
            request.a(diskCacheStrategy);
        }
        // The listener is set even when it is null.
        request.a(listener);

        if (noAnimate) {
            request.g();
        }
        if (skipMemory) {
            request.h();
        }
    }

}
