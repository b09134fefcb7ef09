package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.a.c;
import com.bumptech.glide.load.resource.bitmap.e;

/**
 * Returns its input unchanged, and the constant key makes all instances equal for caching.
 */
final class EmptyTransformation extends e {

	EmptyTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap a(c pool, Bitmap toTransform, int outWidth, int outHeight) {
		return toTransform;
	}

	@Override
	public String a() {
		return "__empty";
	}
}
