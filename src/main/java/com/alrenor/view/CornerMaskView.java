/*
 * Paints the area outside four rounded corners in a solid cover colour, so content drawn under
 * this view looks rounded against a background of that colour. Each corner radius and the colour
 * come from XML attributes or the setters. onDraw builds two bitmaps on every draw, quarter
 * circles and corner squares, and combines them in a layer with SRC_OUT so that only the parts of
 * each square outside its arc keep the cover colour.
 */
package com.alrenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CornerMaskView extends View {
    /**
     * Radii are in pixels; each default of 3 is used when the matching XML attribute is missing.
     */
    private int topLeftRadius = 3;

    private int bottomLeftRadius = 3;

    private int topRightRadius = 3;

    private int bottomRightRadius = 3;

    private int coverColor;

    public CornerMaskView(Context context) {
        this(context, null, 0);
    }

    public CornerMaskView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CornerMaskView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        coverColor = 0xFFEAEAEA;

        // Attributes are read by index, in the order top-left, bottom-left, top-right and
        // bottom-right radius, then cover colour, so a reordered styleable would fill the wrong
        // fields.
        TypedArray ta = context.obtainStyledAttributes(attr, com.leimuliya.app.R.styleable.CircularCoverView);

        topLeftRadius = ta.getDimensionPixelSize(0, topLeftRadius);
        bottomLeftRadius = ta.getDimensionPixelSize(1, bottomLeftRadius);
        topRightRadius = ta.getDimensionPixelSize(2, topRightRadius);
        bottomRightRadius = ta.getDimensionPixelSize(3, bottomRightRadius);
        coverColor = ta.getColor(4, coverColor);
    }

    /**
     * The arguments run top-left, top-right, bottom-left, bottom-right, which is not the order of
     * the fields or the styleable indices. Nothing is redrawn here; the values are used at the
     * next onDraw.
     */
    public void setRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius){
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setCoverColor(@android.support.annotation.ColorInt int coverColor){
        this.coverColor = coverColor;
    }

    /**
     * Draws a filled quarter circle in each corner, with each arc's box twice its radius wide. A
     * top-left radius of 3 gives a box from (0,0) to (6,6) and a 90-degree sweep from 180 degrees,
     * which covers the top-left quadrant.
     */
    private Bitmap createRoundedMask(int w, int h){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under SRC_OUT only this paint's alpha affects the result, so its hue never appears on
        // screen.
        p.setColor(0xFFFFCC44);

        //top left
        c.drawArc(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90, true, p);

        //bottom left
        c.drawArc(new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight()), 90, 90, true, p);

        //top right
        c.drawArc(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2), 270, 90, true, p);

        //bottom right
        c.drawArc(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90, true, p);

        return bitmap;
    }

    /**
     * Fills a radius-sized square in each corner with coverColor; combined with the arcs, each
     * square keeps colour only outside its quarter circle.
     */
    private Bitmap createCoverMask(int w, int h){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(coverColor);

        //top left
        c.drawRect(new RectF(0, 0, topLeftRadius, topLeftRadius), p);

        //bottom left
        c.drawRect(new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight()), p);

        //top right
        c.drawRect(new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius), p);

        c.drawRect(new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(), getHeight()), p);

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // The layer isolates the blending, so SRC_OUT acts only against the arc bitmap and not
        // against what is already on the canvas; restoreToCount then draws the finished layer over
        // the canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(createRoundedMask(getWidth(), getHeight()), 0, 0, paint);
        // SRC_OUT keeps cover pixels only where the arc bitmap is transparent and clears the arcs
        // themselves, which leaves just the corner pieces outside each curve.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(createCoverMask(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }
}
