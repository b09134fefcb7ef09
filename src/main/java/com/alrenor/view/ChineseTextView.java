/*
 * Draws text that wraps at any character rather than at word breaks, inside a LinearLayout host
 * whose height it sets to fit the drawn lines. The nested drawing view reads text, colour, size,
 * line spacing and maxLines from android-namespace XML attributes once, in its constructor.
 * setText and setLines on the host pass straight through to it. Height is worked out in onDraw and
 * written into the host's layout params, so the host's size follows whatever was last drawn.
 */
package com.alrenor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ChineseTextView extends LinearLayout {
    /**
     * The only child of this layout; it is created in the constructor, so it is non-null for every
     * public call.
     */
    TextDrawView textView = null;

    public ChineseTextView(Context context) {
        this(context, null);
    }

    public ChineseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChineseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passes the same attributes so XML text settings reach the drawer, and passes this host
        // so onDraw can resize it.
        textView = new TextDrawView(context, attrs, this);
        addView(textView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setLines(int lines) {
        textView.setLines(lines);
    }

    // Draws the text itself, breaking lines at any character and resizing the parent to fit
    public static class TextDrawView extends View {
        private String text;
        private Paint paint;
        private float textHeight;
        private float textSize;
        private float lineSpacingMultiplier;
        private float lineSpacingExtra;
        /**
         * Every attribute lookup uses this namespace, so only android:-prefixed attributes are
         * read.
         */
        private final String androidNamespace = "http://schemas.android.com/apk/res/android";
        /**
         * A value of 0 means no limit, because both onDraw and splitLines apply the limit only
         * when it is positive.
         */
        private int maxLines;
        private int lineCount;
        private LinearLayout parentLayout;

        public TextDrawView(Context context, AttributeSet attrs, LinearLayout parentLayout) {
            super(context, attrs);
            paint = new Paint();
            textSize = 15;
            lineCount = 0;
            lineSpacingMultiplier = 1;
            lineSpacingExtra = 0;
            text = "";
            this.parentLayout = null;
            this.parentLayout = parentLayout;
            loadAttributes(attrs);
        }

        private void loadAttributes(AttributeSet attrs) {
            // With no XML attributes only the paint is set up: a size of 15 raw pixels, black,
            // stroke style.
            if (attrs == null) {
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                paint.setColor(getContext().getResources().getColor(android.R.color.black));
                paint.setStyle(Paint.Style.STROKE);
                return;
            }

            // load text
            text = attrs.getAttributeValue(androidNamespace, "text");
            if (text == null) {
                text = "";
            }

            // load text color
            int colorId = attrs.getAttributeResourceValue(androidNamespace, "textColor", android.R.color.black);

            String temp = attrs.getAttributeValue(androidNamespace, "lineSpacingExtra");
            // Only a value ending in "dip" is used; for example "4.0dip" loses its last three
            // characters, leaving 4.0, which is converted to pixels. Any other unit leaves the
            // extra spacing at 0.
            if (temp != null && temp.endsWith("dip")) {
                try {
                    lineSpacingExtra = DeviceUtils.dpToPx(getContext(), Float.parseFloat(temp.substring(0, temp.length() - 3)));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // A value that does not parse is logged and leaves maxLines at 0, meaning unlimited.
            temp = attrs.getAttributeValue(androidNamespace, "maxLines");
            if (temp != null) {
                try {
                    maxLines = Integer.parseInt(temp);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // Defaults to 1, so a missing attribute leaves the line height unscaled.
            lineSpacingMultiplier = attrs.getAttributeFloatValue(androidNamespace, "lineSpacingMultiplier", 1);

            // load text size
            temp = attrs.getAttributeValue(androidNamespace, "textSize");
            if (temp == null) {
                temp = "15";
            }
            // Any value containing "sp" has its last two characters stripped and is converted from
            // sp; for example "18.0sp" becomes 18 sp in pixels for this display. Every other
            // value, including the "15" default, gives 15 raw pixels.
            if (temp.toLowerCase().indexOf("sp") != -1) {
                textSize = toPixels(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(temp.substring(0, temp.length() - 2)));
            } else {
                textSize = 15;
            }

            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setColor(getContext().getResources().getColor(colorId));
            // set the paint to "stroke" mode
            paint.setStyle(Paint.Style.STROKE);
        }

        /**
         * text must not be null, since toString is called on it. requestLayout is followed by
         * invalidate so the new text is both measured and redrawn.
         */
        public void setText(CharSequence text) {
            this.text = text.toString();
            requestLayout();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Paint.FontMetrics textMetric = paint.getFontMetrics();
            // textHeight serves as the baseline for the next line, and after the loop as the total
            // height. It starts one ascent-to-descent height down.
            float lineHeight = textHeight = textMetric.descent - textMetric.ascent;

            int count = 0;
            // The wrap width is the view width minus one text size; for example a width of 300 and
            // a size of 45 leave 255.
            for (String lineStr : splitLines(text, paint, getWidth() - textSize)) {
                if (lineStr == null) {
                    continue;
                }

                canvas.drawText(lineStr, 0f, textHeight, paint);
                // Each line adds leading, line height scaled by lineSpacingMultiplier, and
                // lineSpacingExtra.
                textHeight += textMetric.leading + lineHeight * lineSpacingMultiplier + lineSpacingExtra;
                // Lines are counted only when a limit is set, and drawing stops once that many
                // have been drawn.
                if (maxLines > 0) {
                    ++count;
                    if (count >= maxLines) {
                        break;
                    }
                }
            }

            // fix lin height
            try {
                // The loop also adds lineSpacingExtra after the last line, so it is taken off
                // here. The params are tried first as LinearLayout params and then as
                // RelativeLayout params; any other type fails both casts and the height is left
                // unchanged.
                LinearLayout.LayoutParams param = (LayoutParams) parentLayout.getLayoutParams();
                param.height = (int) (textHeight - lineSpacingExtra);
                parentLayout.setLayoutParams(param);
            } catch (Exception e) {
                try {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
                    param.height = (int) (textHeight - lineSpacingExtra);
                    parentLayout.setLayoutParams(param);
                } catch (Exception e2) {
                }
            }
        }

        /**
         * Returns the whole text when it fits. Otherwise it grows [start, end) one character at a
         * time and emits the piece as soon as it measures wider than width, so each piece includes
         * the character that crossed the limit. Before the view has a width, width is negative, so
         * every character overflows alone and becomes its own line.
         */
        private String[] splitLines(String text, Paint paint, float width) {
            int length = text.length();
            float textWidth = paint.measureText(text);
            if (textWidth <= width) {
                return new String[]{text};
            }

            lineCount = (int) Math.ceil(textWidth / width);

            int start = 0, end = 1;
            List<String> list = new ArrayList<String>();
            while (start < length) {
                if (paint.measureText(text, start, end) > width) {
                    // a single allowed line ends with an ellipsis
                    if (maxLines > 0 && 1 >= maxLines && Math.abs(start - end) > 0) {
                        // The ellipsis piece does not end the loop, so later pieces are still
                        // produced; it is the maxLines break in onDraw that stops them being
                        // drawn.
                        String subtext = text.subSequence(start, end - 1) + "\u2026";
                        if (!TextUtils.isEmpty(subtext)) {
                            list.add(subtext);
                        }
                    } else {
                        String subtext = (String) text.subSequence(start, end);
                        if (!TextUtils.isEmpty(subtext)) {
                            list.add(subtext);
                        }
                    }

                    start = end;
                }

                // If the overflow happened at the last character, start equals end here, and the
                // isEmpty check skips the empty piece.
                if (end == length) {
                    String subtext = (String) text.subSequence(start, end);
                    if (!TextUtils.isEmpty(subtext)) {
                        list.add(subtext);
                    }
                    break;
                }

                end += 1;
            }

            return list.toArray(new String[list.size()]);
        }

        /**
         * Falls back to the system resources when there is no context.
         */
        public float toPixels(int unit, float size) {
            Context c = getContext();
            Resources r;

            if (c == null)
                r = Resources.getSystem();
            else
                r = c.getResources();

            return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        }

        /**
         * Only invalidates. The next onDraw applies the new limit and resizes the host.
         */
        public void setLines(int lines) {
            this.maxLines = lines;
            invalidate();
        }
    }
}
