/*
 * Shows a rating as five star images, each star standing for two points of the value. setValue
 * chooses a full, half or empty image for each star from how much of the value lies past that
 * star's start.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class StarsView extends LinearLayout {
    private final ImageView[] stars;
    private double value;

    public StarsView(Context context) {
        this(context, null);
    }

    public StarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        stars = new ImageView[5];
        value = 0;

        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < stars.length; i++) {
            ImageView star = stars[i] = new ImageView(context);
            star.setImageResource(R.drawable.details_icon_stars);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Every star after the first gets a 2dp left margin.
                params.leftMargin = DeviceUtils.dpToPx(context, 2.0F);
            }
            addView(star, params);
        }
    }

    public void setValue(double value) {
        this.value = value;
        for (int i = 0; i < stars.length; i++) {
            ImageView star = stars[i];
            // Star i covers points 2i to 2i + 2. Example: a value of 7 gives full, full, full,
            // half, empty, because 7 − 6 = 1 is enough for a half; 7.9 gives the same. A value of
            // 10 or more fills all five stars, and a value below 1 leaves them all empty.
            if (value - i * 2 >= 2) {
                star.setImageResource(R.drawable.details_icon_stars_score);
            } else if (value - i * 2 >= 1) {
                star.setImageResource(R.drawable.details_icon_stars_score_half);
            } else {
                star.setImageResource(R.drawable.details_icon_stars);
            }
        }
    }
}
