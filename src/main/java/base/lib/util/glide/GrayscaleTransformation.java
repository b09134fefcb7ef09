package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.b.a.c;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.d;

public class GrayscaleTransformation implements g<Bitmap> {

	private c bitmapPool;

	public GrayscaleTransformation(Context context){
		this(com.bumptech.glide.m.b(context).c());
	}

	public GrayscaleTransformation(c pool){
		this.bitmapPool = pool;
	}

	/**
	 * Zero saturation removes all color. If the source has no config, ARGB_8888 is used, so a
	 * concrete config is always requested.
	 */
	@Override
	public l<Bitmap> a(l<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.b();
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap result = bitmapPool.a(width, height, config);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, config);
		}
		Canvas canvas = new Canvas(result);
		ColorMatrix saturation = new ColorMatrix();
		saturation.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(saturation));
		canvas.drawBitmap(source, 0, 0, paint);
		return d.a(result, bitmapPool);
	}

	/**
	 * The class name is the key, so all instances share cached results.
	 */
	@Override
	public String a() {
		return GrayscaleTransformation.class.getName();
	}
}
