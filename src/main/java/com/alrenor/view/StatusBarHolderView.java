/*
 * Takes up exactly the status bar's height when the hosting Activity's window has a translucent
 * status bar, and zero height otherwise. The space is filled with colorPrimary unless a background
 * is already set.
 */
package com.alrenor.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class StatusBarHolderView extends View {

    public StatusBarHolderView(Context context) {
        this(context, null);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applied only when the attributes gave no background.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = 0;
        // Needs API 19 or later and a context that is itself an Activity. A context wrapped around
        // an Activity fails the instanceof test and leaves the height at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                getContext() instanceof Activity) {
            Activity activity = ((Activity) getContext());
            if (activity != null && activity.getWindow() != null &&
                    (activity.getWindow().getAttributes().flags &
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                //api >= 19
                statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
            }
        }

        // The height is forced with EXACTLY, whatever the layout asked for; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }
}
