/*
 * Crops a bitmap to a centered circle for Glide. transform picks the largest centered square and
 * takes an ARGB_8888 square of that size from the pool or allocates one. It draws the source
 * through a clamped shader as a filled circle. The Context constructor fetches Glide's shared
 * pool, and the result is wrapped so it can return to that same pool.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap>{

	private BitmapPool bitmapPool;

	public CropCircleTransformation(Context context){
		this(com.bumptech.glide.Glide.get(context).getBitmapPool());
	}
	
	public CropCircleTransformation(BitmapPool pool){
		bitmapPool = pool;
	}

	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();

		int size = Math.min(source.getWidth(), source.getHeight());
		// Example: a 200x120 source gives size 120, x = 40 and y = 0, so the shader is shifted 40
		// px left and the circle covers the middle 120 columns.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap result = bitmapPool.get(size, size, Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, TileMode.CLAMP, TileMode.CLAMP);
		if (x != 0 || y != 0) {
			// source isn't square, move viewport to center
			Matrix matrix = new Matrix();
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// A circle centered at (r, r) with radius r touches all four edges of the square, e.g. r =
		// 60 for size 120.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		return BitmapResource.obtain(result, bitmapPool);
	}

	@Override
	public String getId() {
		// The id is constant because the output depends only on the input, so every instance
		// shares cache entries.
		return "CropCircleTransformation()";
	}
}
