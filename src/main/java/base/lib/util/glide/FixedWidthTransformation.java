/*
 * Downscales a bitmap to a fixed width while keeping its aspect ratio. Bitmaps already at or below
 * that width are returned as they are, never enlarged.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class FixedWidthTransformation extends BitmapTransformation {

	final int targetWidth;

	FixedWidthTransformation(Context context, int width) {
		super(context);
		targetWidth = width;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int targetWidth = this.targetWidth;
		int sourceWidth = source.getWidth();
		
		Bitmap bitmap = source;
		if (sourceWidth > targetWidth) {
			int width = targetWidth;
			// Height follows the source ratio, e.g. a 1000x600 source with targetWidth 400 gives
			// (int)(600 / 1000f * 400) = 240.
			int height = (int) ((float) source.getHeight() / sourceWidth * width);
			bitmap = ImageLoader.Transforms.scaleBitmap(source, width, height);
		}
		return bitmap;
	}

	@Override
	public String getId() {
		return "scale_width_" + targetWidth;
	}
}
