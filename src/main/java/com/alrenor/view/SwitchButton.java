/*
 * Gives every instance of the library's switch button the same back and thumb drawables, back
 * ratio, top padding and thumb margins.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    private static final float DP_THUMB_LEFT_MARGIN = -5.0f;
    private static final float DP_THUMB_RIGHT_MARAGIN = -5.0f;
    private static final float DP_THUMB_TOP_MARAGIN = -2.0f;
    private static final float DP_THUMB_BOTTOM_MARAGIN = -8.0f;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are set after the super constructor has read the attributes, so they replace any
        // drawables given in XML.
        setBackDrawableRes(R.drawable.ios_switch_back_drawable);
        setThumbDrawableRes(R.drawable.ios_switch_thumb_selector);
        setBackMeasureRatio(1.4f);

        int horizontalPadding = DeviceUtils.dpToPx(context, 8.0f);
        // Despite the variable's name, the 8dp value is applied as top padding only.
        setPadding(0, horizontalPadding, 0, 0);

        // RectF takes left, top, right, bottom, so the margins are -5, -2, -5 and -8 dp, each
        // converted to float pixels.
        setThumbMargin(new RectF(DeviceUtils.dpToPxFloat(context, DP_THUMB_LEFT_MARGIN),
                                 DeviceUtils.dpToPxFloat(context, DP_THUMB_TOP_MARAGIN),
                                 DeviceUtils.dpToPxFloat(context, DP_THUMB_RIGHT_MARAGIN),
                                 DeviceUtils.dpToPxFloat(context, DP_THUMB_BOTTOM_MARAGIN)));
    }
}
