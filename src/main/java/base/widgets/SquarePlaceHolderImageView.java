/*
 * Makes the placeholder image view square by measuring the height against the width's constraint;
 * all placeholder behaviour comes from the parent class.
 */
package base.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePlaceHolderImageView extends PlaceHolderImageView {
  public SquarePlaceHolderImageView(Context context) {
    super(context);
  }

  public SquarePlaceHolderImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquarePlaceHolderImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Passes the width spec in place of the height spec, so, e.g., an exact 300px width also
    // measures the height under an exact 300px.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
