/*
 * Reports soft keyboard height changes to one listener. On API 20 and above the work goes to a
 * KeyboardInsetsListener attached through window insets. Below that, onSizeChanged treats a large
 * change in this layout's height as the keyboard opening or closing.
 */
package com.alrenor.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public class KeyboardObserverFrameLayout extends FitSystemWindowsFrameLayout {

    public static interface OnKeyboardChangedListener {
        void onKeyboardHeightChanged(int height);
    }

    OnKeyboardChangedListener keyboardListener;
    /**
     * -1, so the first height seen always differs and is reported.
     */
    int lastKeyboardHeight = -1;


    public KeyboardObserverFrameLayout(Context context) {
        this(context, null);
    }

    public KeyboardObserverFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public KeyboardObserverFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ViewCompat.setOnApplyWindowInsetsListener(this, new KeyboardInsetsListener(this));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Build.VERSION.SDK_INT < 20) {
            if (oldh > 0) {
                // Example: a drop from 1800 to 1000 px reports 800, and growing back gives -800,
                // which is reported as 0; a height equal to the last one reported is not reported
                // again.
                int height = oldh - h;
                // Only changes over 200 px count. Shrinking is reported as its size, and growth is
                // reported as 0.
                if (Math.abs(height) > 200) {
                    if (height < 0)
                        height = 0;
                    // remember listener
                    final OnKeyboardChangedListener keyboardListener = this.keyboardListener;
                    // have listener and 2 keyboard height are different
                    if (keyboardListener != null &&
                            lastKeyboardHeight != height) {
                        lastKeyboardHeight = height;
                        keyboardListener.onKeyboardHeightChanged(height);
                    }
                }
            }
        }
    }

    public void setOnKeyboardChangedListener(OnKeyboardChangedListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
