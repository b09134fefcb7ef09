/*
 * Compound view for entering a captcha. It inflates one layout holding a text field, a clickable
 * image, and cancel and ok buttons, then turns clicks on them into CaptchaListener callbacks. The
 * image arrives as a Base64 string through setCaptchaImage, and the field is emptied on submit
 * and, when a listener is set, on cancel.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class CaptchaView extends LinearLayout implements View.OnClickListener {
    private ExtendEditText input;
    private ImageView captchaImage;
    private Button cancelButton;
    private Button okButton;

    private CaptchaListener listener;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated without being attached, then added below as this layout's only
        // child.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.captcha_view, this, false);
        input = (ExtendEditText) view.findViewById(R.id.et_captcha);
        captchaImage = (ImageView) view.findViewById(R.id.iv_captcha);
        captchaImage.setClickable(true);
        captchaImage.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.captcha_btn_cancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) view.findViewById(R.id.captcha_btn_ok);
        okButton.setOnClickListener(this);

        this.addView(view);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void focusInput() {
        input.requestFocus();
        DeviceUtils.showKeyboard(input);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by view id, so the three ids in the layout must be distinct.
        if (id == captchaImage.getId()) {
            if (listener != null) {
                listener.onRefresh();
            }
            
        } else if (id == cancelButton.getId()) {
            // The field is cleared and onCancel called only when a listener is set, but the
            // keyboard is hidden either way.
            if (listener != null) {
                input.setText("");
                listener.onCancel();
            }
            DeviceUtils.hideKeyboard(input);
            
        } else if (id == okButton.getId()) {
            // The text is read before the field is reset, so the listener gets what the user
            // typed.
            String captcha = input.getText().toString();
            input.setText("");
            if (listener != null) {
                listener.onSubmit(captcha);
            }
            DeviceUtils.hideKeyboard(input);
        }
    }

    public void setCaptchaImage(String image) {
        // A null string throws here, and text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, and that clears the shown
        // image.
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        captchaImage.setImageBitmap(bmp);
    }

    public interface CaptchaListener {
        void onRefresh();

        void onCancel();

        void onSubmit(String captcha);
    }

}
