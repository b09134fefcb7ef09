/*
 * A pass-through Glide transformation: transform returns the input bitmap untouched, giving
 * loaders a transformation to pass when no pixel change is wanted.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

final class EmptyTransformation extends BitmapTransformation {

	EmptyTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return toTransform;
	}

	@Override
	public String getId() {
		return "__empty";
	}
}
