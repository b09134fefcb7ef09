/*
 * ImageView whose background is wrapped in a stateful one-layer drawable. setBackgroundDrawable
 * does the wrapping, and PressStateDrawable.onStateChange then picks a color filter and alpha from
 * the view's enabled and pressed states.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with an automatic background state.<br>
 * The background darkens while pressed and fades when disabled.
 */
public class AutoBgImageView extends ImageView {

    public AutoBgImageView(Context context) {
        super(context);
    }

    public AutoBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Every non-null background set this way is wrapped, so press and enabled states drive its look.
        super.setBackgroundDrawable(d == null ? null : new PressStateDrawable(d));
    }

    protected class PressStateDrawable extends LayerDrawable {

        /**
         * LightingColorFilter multiplies each color channel by 0xCC/0xFF, about 0.8, so a pressed
         * background is roughly 20% darker.
         */
        protected ColorFilter colorFilter = new LightingColorFilter(0xFFCCCCCC, 1);
        /**
         * Evaluates to 100 out of 255, which is about 39% opaque.
         */
        protected int disabledAlpha = (int) (40 * 2.5);

        public PressStateDrawable(Drawable drawable) {
            //Layer list with 1 item
            super(new Drawable[]{drawable});
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;

            for (int state : states) {
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;
            }

            // mutate keeps these filter and alpha changes from reaching other drawables that share
            // this one's state. Alpha is reset to full first, so leaving the disabled state
            // restores opacity.
            mutate();
            setAlpha(255);
            if (enabled && pressed) {
                setColorFilter(colorFilter);
            } else if (!enabled) {
                setColorFilter(null);
                setAlpha(disabledAlpha);
            } else {
                setColorFilter(null);
            }

            invalidateSelf();

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }

}
