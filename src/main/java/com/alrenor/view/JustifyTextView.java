/*
 * Draws plain String text justified. Each layout line that wraps onto the next is drawn one
 * character at a time, with the leftover width spread over the gaps. Lines ending in a newline,
 * the last line and empty lines are drawn unchanged. Text that is not a String, such as spanned
 * text, uses the default drawing. A two-space indent at a line start is drawn before the spreading
 * and takes no extra gap.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

//行对齐显示
public class JustifyTextView extends TextView {

    private int viewWidth;      // text view width
    private int baselineY;      // starting y

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();

        if (text instanceof String) {
            String content = (String) text;

            TextPaint paint = this.getPaint();
            paint.setColor(this.getCurrentTextColor());
            paint.drawableState = getDrawableState();

            // view width
            viewWidth = this.getMeasuredWidth();

            // Drawing starts at x 0, with the first baseline at the text size, and moves down one
            // line height per line instead of using the layout's own line positions.
            baselineY = 0;
            // first baseline at text size
            baselineY += (int) this.getTextSize();
            Layout layout = this.getLayout();

            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);

                String line = content.substring(lineStart, lineEnd);

                // The line's natural width; the gap between it and the view width is what gets
                // spread across the characters.
                float width = StaticLayout.getDesiredWidth(content, lineStart, lineEnd, this.getPaint());

                // justify wrapped lines except the last one
                if (isWrappedLine(line) && i < (layout.getLineCount() - 1)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }

                baselineY += this.getLineHeight();
            }
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float dX = 0;
        if (hasIndent(lineStart, line)) {
            String indent = "  ";
            canvas.drawText(indent, 0, baselineY, this.getPaint());
            dX += StaticLayout.getDesiredWidth(indent, this.getPaint());
            line = line.substring(2);
        }

        // space char to be added for each gap
        float spaces = (viewWidth - width) / (line.length() - 1);

        // The extra gap is (viewWidth - width) / (characters - 1). With a 500 px view, a 480 px
        // line and 11 characters, each character is followed by 2 px more. width still includes
        // the indent drawn separately.
        for (int j = 0; j < line.length(); ++j) {
            String letter = String.valueOf(line.charAt(j));
            // letter width
            float letterWidth = StaticLayout.getDesiredWidth(letter, this
                    .getPaint());

            canvas.drawText(letter, dX, baselineY, this.getPaint());
            // Increase X with individual letter and add space
            dX += letterWidth + spaces;
        }
    }

    private boolean hasIndent(int lineStart, String line) {
        // More than three characters are required so that some text remains to spread once the two
        // spaces are removed.
        return line.length() > 3 && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    private boolean isWrappedLine(String line) {
        // A line counts as wrapped when it is non-empty and does not end with a newline.
        return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }
}
