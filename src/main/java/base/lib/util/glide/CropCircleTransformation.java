package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;

import com.bumptech.glide.load.b.a.c;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.d;

/**
 * Crops the centered largest square and draws it as a circle; pixels outside the circle stay
 * transparent, which is why the output is always ARGB_8888.
 */
public class CropCircleTransformation implements g<Bitmap>{

	private c bitmapPool;

	public CropCircleTransformation(Context context){
		this(com.bumptech.glide.m.b(context).c());
	}
	
	public CropCircleTransformation(c pool){
		bitmapPool = pool;
	}

	@Override
	public l<Bitmap> a(l<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.b();

		// The side is the shorter edge. For 300x200 the size is 200, x = 50 and y = 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		// Reuse a bitmap from bitmapPool when one fits, otherwise allocate a new one.
		Bitmap result = bitmapPool.a(size, size, Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, TileMode.CLAMP, TileMode.CLAMP);
		if (x != 0 || y != 0) {
			// source isn't square, move viewport to center
			Matrix matrix = new Matrix();
			// Shift the shader so the centered square starts at 0,0 of the output.
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		return d.a(result, bitmapPool);
	}

	/**
	 * Constant key, so every instance counts as the same transformation.
	 */
	@Override
	public String a() {
		return "CropCircleTransformation()";
	}
}
