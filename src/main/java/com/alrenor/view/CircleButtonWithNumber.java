/*
 * Shows an icon with a count badge and passes clicks to a NumberClickListener while its own
 * enabled flag is set. The badge is visible only for positive counts. The count is kept only as
 * the badge's text and is read back by parsing it. The selected state is mapped onto the icon's
 * enabled state, which starts as false.
 */
package com.alrenor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.logging.Logger;

import com.leimuliya.app.R;

public class CircleButtonWithNumber extends FrameLayout implements View.OnClickListener {
    /**
     * Used for inflation in init, so every constructor assigns it before calling init.
     */
    public final Context context;

    interface NumberClickListener {
        void onNumberClick(View view);
    }

    private TextView numberText;
    private ImageView iconView;
    private NumberClickListener listener;
    private boolean enabled = true;

    public CircleButtonWithNumber(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public CircleButtonWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public CircleButtonWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleButtonWithNumber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children and returns this
        // view itself, so the click listener below is set on the whole button.
        View v = LayoutInflater.from(context).inflate(R.layout.circle_button_with_number, this);

        numberText = (TextView) findViewById(R.id.number_text);
        iconView = (ImageView) findViewById(R.id.icon_img);

        v.setClickable(true);
        v.setOnClickListener(this);

        if (attrs != null) {
            // Reads android:src as a resource id, which is 0 when the attribute is absent.
            int iconId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            iconView.setImageResource(iconId);
        }

        iconView.setEnabled(false);
        setNumber(0);

        setClickable(true);
    }

    public void setNumber(int number) {
        // A negative count is clamped to 0. Zero hides the badge, so -3 shows as a hidden "0".
        if (number < 0) {
            number = 0;
        }

        numberText.setText(String.valueOf(number));
        numberText.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
    }

    public int getNumber() {
        int number = 0;

        // Parses the badge text; a parse failure is logged and 0 is returned.
        try {
            number = Integer.parseInt(numberText.getText().toString());
        } catch (Exception e) {
            Logger.error(e);
        }

        return number;
    }

    public void setListener(NumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setSelected(boolean selected) {
        iconView.setEnabled(selected);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onClick(View v) {
        if (enabled && listener != null) {
            listener.onNumberClick(v);
        }
    }
}
