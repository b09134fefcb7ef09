/*
 * Draws a live character counter such as 12/50 at the bottom right of an edit field and reserves
 * room for it. At construction the limit is read from the field's length filter, and setLimit
 * later replaces that filter. The single-line flag is also read at construction and then tracked
 * by setSingleLine. Each text change stores the new length and redraws. The padding overrides add
 * space below the text for multi-line fields, or to the right for single-line ones.
 */
package com.alrenor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import base.lib.logging.Logger;

import com.leimuliya.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 限制输入长度，提示是否到达上线，设置android:maxLength属性
 */
public class IndicateLimitEditText extends ExtendEditText implements TextWatcher {

    private final Paint currentPaint;
    private final Paint limitPaint;
    private final int counterPadding;

    private boolean showCounter = true;
    private boolean singleLine;

    /**
     * 0 when no length filter was found; the counter and its padding appear only when this is
     * above 0.
     */
    private int limit;
    private int textLength;
    private String limitString;
    private Rect limitBounds;

    public IndicateLimitEditText(Context context) {
        this(context, null);
    }

    public IndicateLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int color = resources.getColor(R.color.text_normal_tertiary);

        currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
        currentPaint.setTextSize(resources.getDimension(R.dimen.IndicateLimitEditText_Current_Size));
        currentPaint.setColor(color);

        limitPaint = new Paint();
        limitPaint.setAntiAlias(true);
        limitPaint.setTextSize(resources.getDimension(R.dimen.IndicateLimitEditText_Limit_Size));
        limitPaint.setColor(color);

        counterPadding = resources.getDimensionPixelOffset(R.dimen.IndicateLimitEditText_Addition_Padding);

        limit = getMaxLength();
        limitString = String.valueOf(limit);
        limitBounds = measureText(limitPaint, limitString);

        singleLine = readSingleLine();

        addTextChangedListener(this);
    }

    public void setShowCounter(boolean show) {
        if (showCounter != show) {
            showCounter = show;
            invalidate();
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
        limitString = String.valueOf(this.limit);
        limitBounds = measureText(limitPaint, limitString);

        InputFilter[] filters = getFilters();
        if (filters == null) {
            filters = new InputFilter[] { new InputFilter.LengthFilter(limit) };
        } else {
            // Every existing length filter is removed before one with the new limit is appended,
            // so a single length check stays in force and the other filters keep their order.
            List<InputFilter> list = new ArrayList<>(Arrays.asList(filters));
            for (InputFilter inputFilter : filters) {
                if (inputFilter instanceof InputFilter.LengthFilter)
                    list.remove(inputFilter);
            }

            list.add(new InputFilter.LengthFilter(limit));
            filters = list.toArray(new InputFilter[list.size()]);
        }

        setFilters(filters);
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Calling afterTextChanged directly refreshes the count on every setText, including calls
        // made before this watcher is registered at the end of the constructor.
        super.setText(text, type);
        // 更新计数
        afterTextChanged(getText());
    }

    @Override
    public void setSingleLine(boolean single) {
        this.singleLine = single;
        super.setSingleLine(single);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the chars of the text, the same unit the length filter limits.
        textLength = s.toString().length();
        invalidate();
    }

    @Override
    public int getCompoundPaddingBottom() {
        int value = super.getCompoundPaddingBottom();
        // Multi-line fields get the counter's text height plus counterPadding below the text, so
        // lines do not run under the counter.
        if (showCounter && limit > 0 && !singleLine)
            value += measureText(currentPaint, getCurrentString()).height() + counterPadding;
        return value;
    }

    @Override
    public int getCompoundPaddingRight() {
        int value = super.getCompoundPaddingRight();
        // Single-line fields instead widen the right padding by the widths of both strings plus
        // counterPadding on each side.
        if (showCounter && limit > 0 && singleLine)
            value += measureText(currentPaint, getCurrentString()).width() + limitBounds.width() + counterPadding * 2;
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showCounter && limit > 0) {
            String current = getCurrentString();
            Rect currentBounds = measureText(currentPaint, current);

            // Adding the scroll offsets keeps the counter at the visible corner while the text
            // scrolls; the superclass paddings leave out the extra space added above, so the
            // counter lands inside that space.
            int rightX = getWidth() + getScrollX() - counterPadding - super.getCompoundPaddingRight();
            int bottomY = getHeight() + getScrollY() - counterPadding - super.getCompoundPaddingBottom();

            // The current part, such as 12/, is drawn just left of the limit string, and both end
            // at rightX on the same baseline.
            canvas.drawText(current, rightX - currentBounds.width() - limitBounds.width(), bottomY, currentPaint);
            canvas.drawText(limitString, rightX - limitBounds.width(), bottomY, limitPaint);
        }
    }

    private String getCurrentString() {
        return String.valueOf(textLength) + "/";
    }

    private static Rect measureText(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private boolean readSingleLine() {
        boolean result = false;
        try {
            // The single-line state is taken from TextView's private field by reflection; on
            // failure the error is logged and false is returned.
            Field fieldSingleLine = TextView.class.getDeclaredField("mSingleLine");
            fieldSingleLine.setAccessible(true);
            result = (Boolean)fieldSingleLine.get(this);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    private int getMaxLength() {
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter inputFilter : filters) {
                if (inputFilter instanceof InputFilter.LengthFilter) {
                    try {
                        // Returns the private max of the first length filter that can be read; a
                        // failed read moves on to any later length filter, and 0 is returned when
                        // none can be read.
                        Field fieldLimit = InputFilter.LengthFilter.class.getDeclaredField("mMax");
                        fieldLimit.setAccessible(true);
                        return (Integer)fieldLimit.get(inputFilter);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
        return 0;
    }
}
