/*
 * Glide bitmap transformation that draws the source through a shader into a bitmap of the same
 * size, clipped to a rounded rectangle. In TOP mode it squares the bottom corners by drawing over
 * them. getId folds all three settings into the cache key, so images made with different settings
 * are cached apart.
 */
package base.lib.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the bitmap with the given radius (pixels), inset by margin on every side;
 * pixels outside the rounded rectangle stay transparent.
 */
public class CornerRounding extends BitmapTransformation {

	public enum CornerPosition {
		ALL, TOP
	}

	final int radius;
	final int margin;
	final CornerPosition position;

	public CornerRounding(Context context, int radius, int margin) {
		this(context, radius, margin, CornerPosition.ALL);
	}

	public CornerRounding(Context context, int radius, int margin, CornerPosition position) {
		super(context);
		this.radius = radius;
		this.margin = margin;
		this.position = position;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// outWidth and outHeight are ignored: the result keeps the source's own size.
		int width = source.getWidth();
		int height = source.getHeight();

		// Reuses a pooled bitmap of that size and config when one is free, and otherwise creates a
		// new one.
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, TileMode.CLAMP, TileMode.CLAMP));

		float right = width - margin;
		float bottom = height - margin;
		canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
		// Example with height 100, margin 10 and radius 20: the square rectangle runs from y 30 to
		// 90 and covers the lower rounded corners. With radius 200, min gives top 90, which equals
		// bottom, so nothing more is drawn.
		if (position == CornerPosition.TOP) {
			// Square bottom corners: the lower part is drawn again without rounding.
			canvas.drawRect(new RectF(margin, Math.min(margin + radius, bottom), right, bottom), paint);
		}
		return result;
	}

	@Override
	public String getId() {
		// Every field appears in the id; a new setting left out of it would let cached results
		// with different settings collide.
		return "CornerRounding(radius=" + radius + ", margin=" + margin + ", position=" + position + ")";
	}
}
