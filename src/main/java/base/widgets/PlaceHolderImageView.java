/*
 * Shows a placeholder image over a placeholder background, then returns to the caller's own
 * background and scale type when real content arrives. showPlaceHolder applies the placeholder
 * through the super methods, so the fields that record the caller's choices stay unchanged. Each
 * background override records what the caller last set, and restoreBackground reapplies it. Each
 * image setter first puts back the recorded scale type, undoing the CENTER_INSIDE that
 * showPlaceHolder forces. Corner radii sit in an eight-value array and act only on a placeholder
 * background that is a GradientDrawable.
 */
package base.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import base.lib.util.ViewUtils;
import base.lib.util.glide.GlideConfiguration;

import com.alrenor.base.res.R;

public class PlaceHolderImageView extends ImageView {

  /**
   * Each background override sets one of these three and clears the other two, so at most one is
   * non-null; restoreBackground checks them in this order.
   */
  private Drawable backgroundDrawable;
  private Integer backgroundResId;
  private Integer backgroundColor;
  /**
   * The caller's scale type; showPlaceHolder never writes it, so it survives the CENTER_INSIDE the
   * placeholder uses.
   */
  private ScaleType scaleType;
  private Drawable placeHolder;
  private Drawable placeHolderBackground;
  // Order used by GradientDrawable: top-left, top-right, bottom-right, bottom-left (x, y each)
  private float[] cornerRadii = new float[8];

  public PlaceHolderImageView(Context context) {
    this(context, null);
  }

  public PlaceHolderImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlaceHolderImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources resources = context.getResources();
    // Takes whatever scale type is in effect after the super constructor as the one to restore
    // later.
    scaleType = getScaleType();
    Drawable drawable = null;
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs,
          R.styleable.PlaceHolderImageView);
      if (array != null) {
        // Each corner falls back to the shared cornerRadius, which falls back to 0; e.g.
        // cornerRadius 8 with only cornerRadiusTopLeft 4 gives 4, 8, 8, 8.
        float cornerRadius = array.getDimension(
            R.styleable.PlaceHolderImageView_cornerRadius, 0);
        float topLeftCornerRadius = array.getDimension(
            R.styleable.PlaceHolderImageView_cornerRadiusTopLeft, cornerRadius);
        float topRightCornerRadius = array.getDimension(
            R.styleable.PlaceHolderImageView_cornerRadiusTopRight, cornerRadius);
        float bottomLeftCornerRadius = array.getDimension(
            R.styleable.PlaceHolderImageView_cornerRadiusBottomLeft, cornerRadius);
        float bottomRightCornerRadius = array.getDimension(
            R.styleable.PlaceHolderImageView_cornerRadiusBottomRight, cornerRadius);
        drawable = array.getDrawable(R.styleable.PlaceHolderImageView_placeHolderBackground);
        placeHolder = array.getDrawable(R.styleable.PlaceHolderImageView_placeHolder);
        array.recycle();
        // Kept here and applied below, once the background they act on is known.
        cornerRadii = new float[] {topLeftCornerRadius, topLeftCornerRadius,
            topRightCornerRadius, topRightCornerRadius,
            bottomRightCornerRadius, bottomRightCornerRadius,
            bottomLeftCornerRadius, bottomLeftCornerRadius};
      }
    }
    // Without a placeholder attribute, the default placeholder from GlideConfiguration is used.
    if (placeHolder == null) {
      placeHolder = resources.getDrawable(GlideConfiguration.DefaultPlaceholders.placeHolder);
    }
    if (drawable == null) {
      // mutate gives this view its own drawable state, so the corner radii set later do not change
      // other users of the same drawable.
      placeHolderBackground = resources.getDrawable(
          GlideConfiguration.DefaultPlaceholders.placeHolderBackground).mutate();
    } else {
      placeHolderBackground = drawable.mutate();
    }
    if (attrs != null) {
      // Passes one value per corner (slots 0, 2, 4, 6); this has no effect unless the placeholder
      // background is a GradientDrawable.
      setCornerRadii(cornerRadii[0], cornerRadii[2], cornerRadii[4], cornerRadii[6]);
    }
    if (!ViewUtils.isReady(this)) {
    }
  }


  /**
   * A resId of 0 or below clears the background, so showPlaceHolder then sets no background. Radii
   * already stored are not applied to the new drawable until a radius setter runs again.
   */
  public void setPlaceHolderBackgroundDrawable(@DrawableRes int resId) {
    placeHolderBackground = resId > 0 ? getResources().getDrawable(resId).mutate() : null;
  }

  public void setPlaceHolderDrawable(@DrawableRes int resId) {
    // Unlike the background, the image is not mutated, because this class never changes it.
    placeHolder = resId > 0 ? getResources().getDrawable(resId) : null;
  }

  /**
   * Each single-corner setter changes its two slots only when the background is a
   * GradientDrawable; otherwise the value is dropped and not kept for a later background.
   */
  public PlaceHolderImageView setTopLeftRadius(int radius) {
    if (placeHolderBackground instanceof GradientDrawable) {
      cornerRadii[0] = radius;
      cornerRadii[1] = radius;
      ((GradientDrawable) placeHolderBackground).setCornerRadii(cornerRadii);
    }
    return this;
  }

  public PlaceHolderImageView setTopRightRadius(int radius) {
    if (placeHolderBackground instanceof GradientDrawable) {
      cornerRadii[2] = radius;
      cornerRadii[3] = radius;
      ((GradientDrawable) placeHolderBackground).setCornerRadii(cornerRadii);
    }
    return this;
  }

  public PlaceHolderImageView setBottomRightRadius(int radius) {
    if (placeHolderBackground instanceof GradientDrawable) {
      cornerRadii[4] = radius;
      cornerRadii[5] = radius;
      ((GradientDrawable) placeHolderBackground).setCornerRadii(cornerRadii);
    }
    return this;
  }

  public PlaceHolderImageView setBottomLeftRadius(int radius) {
    if (placeHolderBackground instanceof GradientDrawable) {
      cornerRadii[6] = radius;
      cornerRadii[7] = radius;
      ((GradientDrawable) placeHolderBackground).setCornerRadii(cornerRadii);
    }
    return this;
  }

  /**
   * Widens to float and delegates, so both overloads share one path.
   */
  public PlaceHolderImageView setCornerRadii(int radius0,
                                             int radius1,
                                             int radius2,
                                             int radius3) {
    return setCornerRadii((float) radius0, (float) radius1, (float) radius2, (float) radius3);
  }

  /**
   * The arguments go top-left, top-right, bottom-right, bottom-left, and each fills both the x and
   * the y slot of its corner.
   */
  public PlaceHolderImageView setCornerRadii(float radius0,
                                             float radius1,
                                             float radius2,
                                             float radius3) {
    if (placeHolderBackground instanceof GradientDrawable) {
      cornerRadii[0] = radius0;
      cornerRadii[1] = radius0;
      cornerRadii[2] = radius1;
      cornerRadii[3] = radius1;
      cornerRadii[4] = radius2;
      cornerRadii[5] = radius2;
      cornerRadii[6] = radius3;
      cornerRadii[7] = radius3;
      ((GradientDrawable) placeHolderBackground).setCornerRadii(cornerRadii);
    }
    return this;
  }

  public PlaceHolderImageView setCornerRadius(int radius) {
    return setCornerRadius((float) radius);
  }

  /**
   * Gives all four corners the same radius by calling the four-corner setter.
   */
  public PlaceHolderImageView setCornerRadius(float radius) {
    return setCornerRadii(radius, radius, radius, radius);
  }

  /**
   * Calls super so that neither the forced CENTER_INSIDE nor the placeholder background is
   * recorded. Calling this class's setImageDrawable would run restoreScaleType and undo the
   * CENTER_INSIDE at once.
   */
  public void showPlaceHolder() {
    super.setScaleType(ScaleType.CENTER_INSIDE);
    super.setBackgroundDrawable(placeHolderBackground);
    super.setImageDrawable(placeHolder);
  }

  /**
   * With no recorded background, the background is cleared instead of left as the placeholder's.
   */
  public void restoreBackground() {
    if (backgroundDrawable != null) {
      super.setBackgroundDrawable(backgroundDrawable);
    } else if (backgroundResId != null) {
      super.setBackgroundResource(backgroundResId);
    } else if (backgroundColor != null) {
      super.setBackgroundColor(backgroundColor);
    } else {
      super.setBackgroundDrawable(null);
    }
  }

  /**
   * This override and the next three keep the recorded background in step with the last call,
   * whichever form it took.
   */
  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
    backgroundDrawable = null;
    backgroundResId = null;
    backgroundColor = color;
  }

  @Override
  public void setBackgroundResource(int resid) {
    super.setBackgroundResource(resid);
    backgroundDrawable = null;
    backgroundResId = resid;
    backgroundColor = null;
  }

  @Override
  public void setBackground(Drawable background) {
    super.setBackground(background);
    backgroundDrawable = background;
    backgroundResId = null;
    backgroundColor = null;
  }

  @Override
  public void setBackgroundDrawable(Drawable background) {
    super.setBackgroundDrawable(background);
    backgroundDrawable = background;
    backgroundResId = null;
    backgroundColor = null;
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    super.setScaleType(scaleType);
    this.scaleType = scaleType;
  }

  /**
   * Like the other image setters, restores the scale type before the new content is set, so real
   * content never keeps the placeholder's CENTER_INSIDE.
   */
  @Override
  public void setImageIcon(Icon icon) {
    restoreScaleType();
    super.setImageIcon(icon);
  }

  @Override
  public void setImageResource(int resId) {
    restoreScaleType();
    super.setImageResource(resId);
  }

  @Override
  public void setImageURI(Uri uri) {
    restoreScaleType();
    super.setImageURI(uri);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    restoreScaleType();
    super.setImageBitmap(bm);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    restoreScaleType();
    super.setImageDrawable(drawable);
  }

  // Undoes the scale type forced while the placeholder was shown.
  private void restoreScaleType() {
    // Skips the call when the scale type already matches or is not yet recorded.
    if (scaleType != null && getScaleType() != scaleType) {
      super.setScaleType(scaleType);
    }
  }
}
