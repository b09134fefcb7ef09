/*
 * Reserves space for the status bar. On KitKat and later, when the hosting Activity's window has
 * the translucent status flag, the view is measured exactly as tall as the system status bar;
 * otherwise its height is 0. The width is measured as usual, and a background is set to
 * color_primary only when the layout gives none.
 */
package com.alrenor.libs.pickimages.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.alrenor.libs.pickimages.R;

public class StatusBarHolderView extends View {

    public StatusBarHolderView(Context context) {
        this(context, null);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundResource(R.color.color_primary);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Unwraps the context to its Activity. Without an Activity the height is 0.
            final Activity act = findActivity(getContext());
            if (act != null
                    && act.getWindow() != null
                    && (act.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                // The pixel height is stored first and then wrapped into an EXACTLY spec, so the
                // parent cannot make the view taller or shorter.
                heightMeasureSpec = getStatusBarHeight(act);
            } else {
                heightMeasureSpec = 0;
            }
        } else {
            heightMeasureSpec = 0;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static Activity findActivity(Context context) {
        // Walks down the chain of wrapped contexts until it reaches an Activity, and returns null
        // if the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the system status bar dimension up by name, and returns 0 when the platform does
        // not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
