/*
 * Turns a bitmap grayscale for Glide. transform draws the source onto a same-sized pooled or new
 * bitmap through a color matrix with saturation 0, which removes color but keeps brightness and
 * alpha. The Context constructor takes Glide's shared pool, and the result is wrapped so it can be
 * returned to that pool.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayscaleTransformation implements Transformation<Bitmap> {

	private BitmapPool bitmapPool;

	public GrayscaleTransformation(Context context){
		this(com.bumptech.glide.Glide.get(context).getBitmapPool());
	}

	public GrayscaleTransformation(BitmapPool pool){
		this.bitmapPool = pool;
	}

	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
		int width = source.getWidth();
		int height = source.getHeight();
		// Bitmap.getConfig can return null, so ARGB_8888 is used then to give the pool lookup and
		// allocation a valid config.
		Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap result = bitmapPool.get(width, height, config);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, config);
		}
		Canvas canvas = new Canvas(result);
		ColorMatrix saturation = new ColorMatrix();
		saturation.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(saturation));
		canvas.drawBitmap(source, 0, 0, paint);
		return BitmapResource.obtain(result, bitmapPool);
	}

	@Override
	public String getId() {
		// The class name is the id; output depends only on the input, so every instance shares
		// cache entries.
		return GrayscaleTransformation.class.getName();
	}
}
