/*
 * Below Android 5.0 only, measures as a normal TextView and then changes the height by the
 * difference between the font's descent and the descent of the laid-out first line. From 5.0 on
 * the measured size is left as is.
 */
package com.alrenor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *
 *用于修复5.0以前版本，存在文字基线偏移的问题
 */
public class TextViewNoPadding extends TextView {

    public TextViewNoPadding(Context context) {
        this(context, null);
    }

    public TextViewNoPadding(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewNoPadding(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewNoPadding(Context context, @android.support.annotation.Nullable AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Example: a first-line descent of 12 px and a font descent of 9.6 px make the height
            // 3 px smaller, since the float is truncated to 9 before it is added.
            int baseline = getLayout().getLineDescent(0); // 获取行底部基准线
            float fontBaseline = getPaint().getFontMetrics().descent; // 获取当前字体基准线
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - baseline + (int) (fontBaseline));
        }
    }
}
