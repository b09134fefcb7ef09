/*
 * Blurs a decoded bitmap for Glide. transform takes a same-sized ARGB_8888 bitmap from the pool,
 * or allocates one when the pool has none. BitmapUtils.blurInto then writes the blurred pixels
 * into it.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import base.lib.util.BitmapUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class BlurTransformation extends BitmapTransformation {

	final int radius;

	BlurTransformation(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap blurred = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		if (blurred == null) {
			blurred = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
		}

		BitmapUtils.blurInto(toTransform, blurred, radius);

		return blurred;
	}

	@Override
	public String getId() {
		// The radius is part of the id, so results blurred with different radii are cached
		// separately.
		return "___blur_" + radius;
	}
}
