/*
 * Loading and failure both go through showPlaceholder. For a PlaceHolderImageView this hands off
 * to the view itself. For other views it builds a bitmap of the placeholder at the view's current
 * size, runs it through each transform in turn, and caches the result until the size changes. A
 * successful load restores the custom view's background and then gives the image to Glide's normal
 * handling.
 */
package base.lib.util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import base.widgets.PlaceHolderImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Image view target that shows the placeholder while loading and after a failure: a
 * PlaceHolderImageView shows its own placeholder, any other view the placeholder resource drawn
 * through the same transforms as the image. The loaded image gives back the view's background.
 */
public class DefaultDrawableTarget extends GlideDrawableImageViewTarget {

	@DrawableRes
	final int placeholder;
	/**
	 * Applied in array order, each to the previous result; null or empty means the raw placeholder
	 * resource is shown.
	 */
	final Transformation<Bitmap>[] transforms;

	// The transformed placeholder, kept for the size it was made for.
	private Drawable transformedPlaceholder;
	private int transformedWidth;
	private int transformedHeight;

	public DefaultDrawableTarget(ImageView view, @DrawableRes int placeholder, Transformation<Bitmap>[] transforms) {
		super(view);
		this.placeholder = placeholder;
		this.transforms = transforms;
	}

	@Override
	public void onLoadStarted(Drawable placeholderDrawable) {
		// Glide's own placeholder drawable is ignored; the resource given to the constructor is
		// used instead.
		showPlaceholder();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		// errorDrawable and the exception are ignored, so a failure looks the same as loading.
		showPlaceholder();
	}

	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
		if (view instanceof PlaceHolderImageView) {
			((PlaceHolderImageView) view).restoreBackground();
		}
		// super runs for every view, so a PlaceHolderImageView also receives the loaded drawable.
		super.onResourceReady(resource, animation);
	}

	private void showPlaceholder() {
		if (view instanceof PlaceHolderImageView) {
			((PlaceHolderImageView) view).showPlaceHolder();
		} else {
			view.setImageDrawable(getPlaceholderDrawable());
		}
	}

	private Drawable getPlaceholderDrawable() {
		// Resource id 0 means no placeholder, and the view is cleared to no drawable.
		if (placeholder == 0) {
			return null;
		}
		Resources resources = view.getResources();
		int width = view.getWidth();
		int height = view.getHeight();
		// Before layout the view's size is 0, so the resource is shown untransformed; once the
		// view has a size, a later call transforms it.
		if (transforms == null || transforms.length == 0 || width <= 0 || height <= 0) {
			return resources.getDrawable(placeholder);
		}
		// Rebuilt whenever the size differs: cached at 200x200, a 300x200 view makes a new one,
		// while another 200x200 call reuses it.
		if (transformedPlaceholder == null || width != transformedWidth || height != transformedHeight) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Drawable drawable = resources.getDrawable(placeholder);
			// The drawable is stretched to the full view size, so the transforms work on a
			// view-sized bitmap, as they would for the loaded image.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(bitmap));
			// Wrapped with Glide's pool so the transforms can take their output bitmaps from it.
			Resource<Bitmap> resource = new BitmapResource(bitmap, Glide.get(view.getContext()).getBitmapPool());
			for (Transformation<Bitmap> transform : transforms) {
				resource = transform.transform(resource, width, height);
			}
			// Only the final transformed bitmap is kept, together with the size it was made for.
			transformedPlaceholder = new BitmapDrawable(resources, resource.get());
			transformedWidth = width;
			transformedHeight = height;
		}
		return transformedPlaceholder;
	}
}
