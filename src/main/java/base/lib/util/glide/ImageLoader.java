/*
 * Static entry points that load images into ImageViews with Glide. Shape helpers (circle, center
 * crop, rounded) build transformation lists and funnel into loadAdaptive, loadWithOptions or
 * loadResWithTransforms. loadAdaptive derives a request size from layout params or the measured
 * size and rewrites the url for that width. When no size is known yet, it hands the load to
 * PendingLoad. Url loads bind to the view's fragment when findFragment finds one, else to the
 * context, and draw into one target kept per view in a tag.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.fragment.BaseApplication;
import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.StringUtils;
import base.lib.util.ThreadUtils;
import base.lib.util.ViewUtils;
import base.widgets.PlaceHolderImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.RequestManager;
import com.alrenor.base.res.StyleableIds;

public class ImageLoader{

	/**
	 * These read application resources at class initialization, so BaseApplication must already
	 * hold its instance when ImageLoader is first touched.
	 */
	public static int defaultCornerRadius = BaseApplication.getInstance().getResources().getDimensionPixelOffset(StyleableIds.dimen.default_corner_radius);
	public static int defaultBlurRadius = BaseApplication.getInstance().getResources().getDimensionPixelOffset(StyleableIds.dimen.default_blur_radius);
	public static int defaultSize = DeviceUtils.getMaxTextureSize();

	@DrawableRes
	public static int getDefaultPlaceholder() {
		// Reads the shared defaults, never the options of a particular call.
		return GlideConfiguration.defaultOptions.placeholderResId;
	}

	public static void loadCircle(String url, ImageView imageView) {
		Context context = imageView.getContext();
		// Order matters: CenterCrop fills the requested size first, then the circle is cut from
		// that already-cropped bitmap.
		loadWithTransforms(url, imageView,
				new CenterCrop(context), new CropCircleTransformation(context));
	}

	public static void loadAdaptiveCircle(String url, ImageView imageView) {
		Context context = imageView.getContext();
		loadAdaptiveWithTransforms(url, imageView,
				new CenterCrop(context), new CropCircleTransformation(context));
	}
	
	public static void loadResCircle(@DrawableRes int res, ImageView imageView) {
		Context context = imageView.getContext();
		loadResWithTransforms(res, imageView,
				new CenterCrop(context), new CropCircleTransformation(context));
	}

	public static void loadCenterCrop(String url, final ImageView imageView) {
		Context context = imageView.getContext();
		loadWithTransforms(url, imageView, new CenterCrop(context));
	}

	public static void loadAdaptiveCenterCrop(String url, final ImageView imageView) {
		Context context = imageView.getContext();
        loadAdaptiveWithTransforms(url, imageView, new CenterCrop(context));
    }

    public static void loadAdaptiveWithOptions(String url, ImageView imageView, GlideOptions options) {
        Context context = imageView.getContext();
        loadAdaptive(url, imageView, options, new CenterCrop(context));
    }
	
	public static void loadResource(@DrawableRes int res, ImageView imageView) {
		if (!ViewUtils.isViewValid(imageView)) {
			return;
		}
		com.bumptech.glide.Glide.with(imageView.getContext())
		.load(res)
		.centerCrop()
        .into(imageView);
	}

    /**
     * Resource loads bind to the view's context rather than a fragment, skip the crossfade, and
     * are not resized to the view.
     */
    public static void loadResWithTransforms(@DrawableRes int res, ImageView imageView, Transformation<Bitmap>... transforms) {
        if (!ViewUtils.isViewValid(imageView)) {
            return;
        }
		com.bumptech.glide.Glide.with(imageView.getContext())
                .load(res)
                .bitmapTransform(transforms)
                .dontAnimate()
                .into(imageView);
	}

	public static void loadWithTransforms(String url, ImageView imageView, Transformation<Bitmap>... transforms) {
		// Despite the name, this goes through loadAdaptive with the shared defaults, so it sizes
		// the url to the view like the adaptive variants do.
		loadAdaptive(url, imageView, GlideConfiguration.defaultOptions, transforms);
	}

	public static void loadWithOptions(String url, ImageView imageView, GlideOptions options, Transformation<Bitmap>... transforms) {
		Context context = imageView.getContext();
		// An empty url shows the default placeholder through the same transforms, so a circle
		// loader shows a circular placeholder.
		if (StringUtils.isAllEmpty(url)) {
			loadResWithTransforms(getDefaultPlaceholder(), imageView, transforms);
			return;
		}

		// A fragment ties the request to that fragment's lifecycle; null falls back to the
		// context.
		Fragment fragment = findFragment(imageView);
		RequestManager rm;
		// Any exception from Glide.with is logged and reported, and the load is dropped instead of
		// reaching the caller.
		try {
			rm = fragment != null ?
					com.bumptech.glide.Glide.with(fragment) : com.bumptech.glide.Glide.with(context);
		} catch (Exception e) {
			Logger.error(e);
			Logger.report(e);
			return;
		}

		// 1. 添加 transforms || diskCacheStrategy || listener options
		DrawableRequestBuilder<String> request = rm.load(url).diskCacheStrategy(options.diskCacheStrategy).bitmapTransform(transforms);
		// applyTo sets the listener again and may replace the strategy; it also adds the GIF rule,
		// animation and memory-cache switches.
		request.listener(options.listener);

		// 2. 根据 srcs || gif option
		options.applyTo(request, url);

		// 3. 指定 Drawble Target, 需要维护一份
		request.into(getOrCreateTarget(imageView, getDefaultPlaceholder(), transforms));
	}

	public static void loadAdaptiveNoTransform(String url, final ImageView imageView) {
		loadAdaptiveWithTransforms(url, imageView, Transforms.noOp(imageView.getContext()));
	}

	public static void loadAdaptiveWithTransforms(String url, ImageView imageView, Transformation<Bitmap>... transforms) {
		loadAdaptive(url, imageView, GlideConfiguration.defaultOptions, transforms);
	}

    /**
     * Chooses among three paths by what the view knows of its size: an empty url, a measured width
     * with both layout params non-positive, or explicit or measured dimensions. The third path
     * falls back to PendingLoad when a dimension is still unknown.
     */
    public static void loadAdaptive(String url, ImageView imageView, GlideOptions options, Transformation<Bitmap>... transforms) {
        if (!ViewUtils.isViewValid(imageView)) {
            return;
        }

        // Only a PlaceHolderImageView whose sole transformation is exactly CenterCrop (not a
        // subclass) clears the pending request and shows its own placeholder. Every other case
        // loads the default placeholder drawable through the transforms.
        if (StringUtils.isAllEmpty(url)) {
            if (imageView instanceof PlaceHolderImageView && transforms.length == 1 && transforms[0].getClass() == CenterCrop.class) {
                com.bumptech.glide.Glide.clear(imageView);
                ((PlaceHolderImageView) imageView).showPlaceHolder();
            } else {
                loadResWithTransforms(getDefaultPlaceholder(), imageView, transforms);
            }
            return;
        }

        Context context = imageView.getContext();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int width = imageView.getWidth();

        // Taken when the view has a width but both params are MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2). Only the width sizes the url and no override is set, e.g. measured width 720 asks
        // for a 720-wide url.
        if (width != 0 && params != null && params.width <= 0 && params.height <= 0) {
            Fragment fragment = findFragment(imageView);
            RequestManager rm;
            try {
                rm = fragment != null ?
                        com.bumptech.glide.Glide.with(fragment) : com.bumptech.glide.Glide.with(context);
            } catch (Exception e) {
                Logger.error(e);
                Logger.report(e);
                return;
            }

            // 1. 处理各种条件的 ImageUrl
            // 2. 添加 transforms || diskCacheStrategy || listener options
            DrawableRequestBuilder<String> request = rm.load(ImageUrlUtils.applySize(url, width))
                    .bitmapTransform(transforms);

            // 3.根据 srcs || gif options
            options.applyTo(request, url);

            // 4. 指定 Drawble Target, 需要维护一份
            request.into(getOrCreateTarget(imageView, options.placeholderResId, transforms));
        } else {
            // 有具体值的情况
            int w = width;
            int h = imageView.getHeight();
            // Positive layout params win over the measured size, e.g. params 300x200 on an
            // unmeasured view give w = 300 and h = 200.
            if (params != null) {
                if (params.width > 0) {
                    w = params.width;
                }
                if (params.height > 0) {
                    h = params.height;
                }
            }
            // Either dimension still unknown, e.g. an unmeasured MATCH_PARENT view or a fixed
            // width with WRAP_CONTENT height before layout, defers the load to PendingLoad, which
            // re-reads the size when it runs.
            if (w <= 0 || h <= 0) {
                ThreadUtils.runOnMain(new PendingLoad(imageView, context, url, transforms, options));
            } else {
                Fragment fragment = findFragment(imageView);
                RequestManager rm;
                try {
                    rm = fragment != null ?
                            com.bumptech.glide.Glide.with(fragment) : com.bumptech.glide.Glide.with(context);
                } catch (Exception e) {
                    Logger.error(e);
                    Logger.report(e);
                    return;
                }

                // 1. 处理各种条件的 ImageUrl
                String sizedUrl = w > 0 ? ImageUrlUtils.applySize(url, w) : ImageUrlUtils.applyDefaultSize(url);

                // 2. 添加 transforms || diskCacheStrategy || listener options
                DrawableRequestBuilder<String> request = rm.load(sizedUrl).bitmapTransform(transforms)
                        .override(w, h);

                // 3. 设置 srcs || gif options
                options.applyTo(request, url);

                // 4. 指定 Drawble Target, 需要维护一份(需有宽高)
                request.into(getOrCreateTarget(imageView, options.placeholderResId, transforms));
            }
        }
	}

	public static void loadWithTransform(String url, ImageView imageView, Transformation transform) {
		loadWithTransforms(url, imageView, new CenterCrop(imageView.getContext()), transform);
	}

	public static void loadAdaptiveWithTransform(String url, ImageView imageView, Transformation transform) {
		loadAdaptiveWithTransforms(url, imageView, new CenterCrop(imageView.getContext()), transform);
	}

	public static void loadRounded(String url, ImageView imageView) {
		Context context = imageView.getContext();
		// Goes through loadWithTransform, so CenterCrop runs before the corners are rounded.
		loadWithTransform(url, imageView, new CornerRounding(context, defaultCornerRadius, 0));
	}

	public static void loadAdaptiveRounded(String url, ImageView imageView) {
		Context context = imageView.getContext();
		loadAdaptiveWithTransform(url, imageView, new CornerRounding(context, defaultCornerRadius, 0));
	}

	public static void loadResRounded(@DrawableRes int res, ImageView imageView) {
		Context context = imageView.getContext();
		loadResWithTransforms(res, imageView,
				new CenterCrop(context), new CornerRounding(context, defaultCornerRadius, 0));
	}

	/**
	 * One target per view, cached in a tag. Once it exists, a later call returns it as is, so the
	 * placeholder and transforms passed on that call are not applied to it.
	 */
	static DefaultDrawableTarget getOrCreateTarget(ImageView view, @DrawableRes int placard, Transformation<Bitmap>... transforms) {
		Object obj = view.getTag(StyleableIds.id.tag_glide_default_drawable_view_target);
		DefaultDrawableTarget target;
		if (obj instanceof DefaultDrawableTarget) {
			target = (DefaultDrawableTarget) obj;
		} else {
			target = new DefaultDrawableTarget(view, placard, transforms);
			view.setTag(StyleableIds.id.tag_glide_default_drawable_view_target, target);
		}
		return target;
	}

	/**
	 * Factories that expose this package's transformations as raw Transformation values.
	 */
	public static class Transforms {
		
		public static Transformation toViewWidth(ImageView imageView) {
			return new ViewWidthTransformation(imageView.getContext(), imageView);
		}
		
		public static Transformation toWidth(Context context, int width) {
			return  new FixedWidthTransformation(context, width);
		}
		
		public static Transformation toMaxSize(Context context, int maxSize) {
			return new MaxSizeTransformation(context, maxSize);
		}
		
		/**
		 * Allocates a new ARGB_8888 bitmap and draws the source scaled per axis, e.g. 1000x600
		 * into 400x240 gives sx = sy = 0.4.
		 */
		static Bitmap scaleBitmap(Bitmap source, int width, int height) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Matrix matrix = new Matrix();
			float sx = (float) width / source.getWidth();
			float sy = (float) height / source.getHeight();
			matrix.setScale(sx, sy);
			canvas.drawBitmap(source, matrix, new Paint());
			return bitmap;
		}
		
		public static Transformation blurDefault(Context context) {
			return blur(context, defaultBlurRadius);
		}
		
		public static Transformation blur(Context context, int radius) {
			return new BlurTransformation(context, radius);
		}

		public static Transformation noOp(Context context) {
			return new EmptyTransformation(context);
		}

	}

	/**
	 * Returns the fragment cached in the view tag. Only when none is cached and the view is
	 * attached does it search, then stores the result. A stored null leaves the tag empty, so the
	 * next call searches again. A found fragment gets a FragmentTagCleaner that clears the cache
	 * on detach, so it is resolved afresh after reattaching.
	 */
	@Nullable
	public static Fragment findFragment(View view) {
		Fragment fragment = (Fragment) view.getTag(StyleableIds.id.tag_glide_attach_fragment);
		if (fragment == null && ViewCompat.isAttachedToWindow(view)) {
			fragment = ViewUtils.getAttachedFragment(view);
			view.setTag(StyleableIds.id.tag_glide_attach_fragment, fragment);
			if (fragment != null) { // on the next detach event, clean bind
				view.addOnAttachStateChangeListener(new FragmentTagCleaner());
			}
		}
		return fragment;
	}

}
