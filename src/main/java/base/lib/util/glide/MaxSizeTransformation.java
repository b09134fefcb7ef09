/*
 * Scales a bitmap so its longer side equals maxSize while keeping the aspect ratio. Unlike the
 * fixed-width transform, it also enlarges small bitmaps.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class MaxSizeTransformation extends BitmapTransformation {

	final int maxSize;

	MaxSizeTransformation(Context context, int maxSize) {
		super(context);
		this.maxSize = maxSize;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int targetWidth = this.maxSize;
		int sourceWidth = source.getWidth();

		int width;
		int height;
		// Example: a 600x1200 source with maxSize 800 has rate 2.0, so width = 400 and height =
		// 800; a 1200x600 source gives 800x400, and a square source takes the else branch.
		float rate = (float) source.getHeight() / sourceWidth;
		if (source.getHeight() > sourceWidth) {
			width = (int)(targetWidth / rate);
			height = targetWidth;
		} else {
			width = targetWidth;
			height = (int)(targetWidth * rate);
		}
		return ImageLoader.Transforms.scaleBitmap(source, width, height);
	}

	@Override
	public String getId() {
		return "scale_max_size_16843097" + SystemClock.uptimeMillis();
	}
}
