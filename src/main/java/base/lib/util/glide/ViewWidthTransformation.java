/*
 * Downscales a bitmap to an ImageView's content width (measured width minus horizontal padding)
 * while keeping the aspect ratio. Narrower bitmaps, or a view with no positive content width yet,
 * pass through unchanged.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class ViewWidthTransformation extends BitmapTransformation {
		
	final ImageView imageView;
	
	ViewWidthTransformation(Context context, ImageView imageView) {
		super(context);
		this.imageView = imageView;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// Read when transform runs, so the result follows the view's measurement at decode time,
		// e.g. measured 720 with 16 px padding on each side gives 688.
		int targetWidth = imageView.getMeasuredWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int sourceWidth = source.getWidth();
		
		Bitmap bitmap = source;
		if (sourceWidth > targetWidth && targetWidth > 0) {
			int width = targetWidth;
			int height = (int) ((float) source.getHeight() / sourceWidth * width);
			bitmap = ImageLoader.Transforms.scaleBitmap(source, width, height);
		}
		return bitmap;
	}

	@Override
	public String getId() {
		// Recomputes the same content width, so each width gets its own cache entry.
		return "scale_width_" + (imageView.getMeasuredWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
	}
}
