/*
 * Shows an image view that can switch to a rounded placeholder and back without losing the
 * caller's background or scale type. Every public background setter records the most recent kind
 * of background, and setScaleType records the chosen scale type. applyPlaceholder calls the
 * superclass methods directly, which bypasses these overrides, so the recorded values survive.
 * restoreBackground replays the recorded background. Each image setter in this class reinstates
 * the recorded scale type before the new image is shown.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.leimuliya.app.R;

public class PlaceHolderImageView extends ImageView {
    // x/y radius pairs for each corner, as GradientDrawable expects
    private float[] cornerRadii = new float[8];
    private Drawable backgroundDrawable;
    private ScaleType scaleType;
    private GradientDrawable placeholderDrawable;
    private Integer backgroundResId;
    private Integer backgroundColorValue;

    public PlaceHolderImageView(Context context) {
        super(context);
        setup(context);
    }

    public PlaceHolderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public PlaceHolderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        // mutate gives this view its own drawable state, so corner changes do not alter other
        // users of the same resource. The resource must be a GradientDrawable, or the cast throws.
        placeholderDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.default_image_round).mutate();
        // Read after the superclass constructor has applied any scale type from XML, which gives
        // resetScaleType its baseline.
        scaleType = getScaleType();
    }

    public PlaceHolderImageView setTopLeftRadius(int topLeftRadius) {
        // Sets the x and y radius of one corner and pushes the whole array, so the other corners
        // keep their values.
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        placeholderDrawable.setCornerRadii(cornerRadii);
        return this;
    }

    public PlaceHolderImageView setTopRightRadius(int topRightRadius) {
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        placeholderDrawable.setCornerRadii(cornerRadii);
        return this;
    }

    public PlaceHolderImageView setBottomRightRadius(int bottomRightRadius) {
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        placeholderDrawable.setCornerRadii(cornerRadii);
        return this;
    }

    public PlaceHolderImageView setBottomLeftRadius(int bottomLeftRadius) {
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        placeholderDrawable.setCornerRadii(cornerRadii);
        return this;
    }

    public PlaceHolderImageView setRadii(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        return setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    /**
     * For example, setRadii(8, 8, 0, 0) gives {8, 8, 8, 8, 0, 0, 0, 0}, which rounds only the top
     * corners.
     */
    public PlaceHolderImageView setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        placeholderDrawable.setCornerRadii(cornerRadii);
        return this;
    }

    public void applyPlaceholder() {
        // CENTER_INSIDE never scales the transparent image up beyond its own size.
        super.setScaleType(ScaleType.CENTER_INSIDE);
        super.setBackgroundDrawable(placeholderDrawable);
        super.setImageResource(R.drawable.default_image_transparent);
    }

    public void restoreBackground() {
        // Checked in this order, though the setters below keep at most one of the three records
        // non-null. When none is set, the background is removed.
        if (backgroundDrawable != null) {
            super.setBackgroundDrawable(backgroundDrawable);
        } else if (backgroundResId != null) {
            super.setBackgroundResource(backgroundResId);
        } else if (backgroundColorValue != null) {
            super.setBackgroundColor(backgroundColorValue);
        } else {
            super.setBackgroundDrawable(null);
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Each setter clears the other two records, so restoreBackground replays only the latest
        // call.
        backgroundDrawable = null;
        backgroundResId = null;
        backgroundColorValue = color;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        backgroundDrawable = null;
        backgroundResId = resid;
        backgroundColorValue = null;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        this.backgroundDrawable = background;
        backgroundResId = null;
        backgroundColorValue = null;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.backgroundDrawable = background;
        backgroundResId = null;
        backgroundColorValue = null;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        this.scaleType = scaleType;
    }

    @Override
    public void setImageIcon(Icon icon) {
        resetScaleType();
        super.setImageIcon(icon);
    }

    @Override
    public void setImageResource(int resId) {
        resetScaleType();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        resetScaleType();
        super.setImageURI(uri);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        resetScaleType();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resetScaleType();
        super.setImageDrawable(drawable);
    }

    private void resetScaleType() {
        // Calls the superclass so the recorded value is not overwritten. The reset is skipped when
        // nothing differs, and also while scaleType is still null during superclass construction.
        if (scaleType != null && getScaleType() != scaleType) {
            super.setScaleType(scaleType);
        }
    }
}
