/*
 * Four-box SMS code entry where typing in the active box moves focus to the next one and delete on
 * an empty box moves back. currentIndex marks the active box, and only that box is made focusable
 * in touch mode, so taps cannot move focus elsewhere. Text changes and delete keys from all boxes
 * reach the same listener methods, which act on the box at currentIndex. getSmsCode joins the
 * boxes' text in order.
 */
package com.alrenor.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.fragment.login.LoginFragment;

public class SmsCodeInputView extends LinearLayout implements TextWatcher, View.OnKeyListener {

    private int currentIndex = 0;

    private final EditText[] codeInputs = new EditText[4];

    private LoginFragment callback;

    public SmsCodeInputView(Context context) {
        this(context, null);
    }

    public SmsCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsCodeInputView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater flater = LayoutInflater.from(context);
        View view = flater.inflate(R.layout.multi_edit_text_view, this, false);
        codeInputs[0] = (EditText) view.findViewById(R.id.et_sms_code_1);
        codeInputs[1] = (EditText) view.findViewById(R.id.et_sms_code_2);
        codeInputs[2] = (EditText) view.findViewById(R.id.et_sms_code_3);
        codeInputs[3] = (EditText) view.findViewById(R.id.et_sms_code_4);
        setupInputs();
        addView(view);
    }

    private void setupInputs() {
        for (int i = 0; i < codeInputs.length; i++) {
            codeInputs[i].addTextChangedListener(this);
            codeInputs[i].setOnKeyListener(this);
            // Boxes start unfocusable by touch until focusFirstInput or focusCurrentInput enables
            // one.
            codeInputs[i].setFocusableInTouchMode(false);
        }
    }

    public void setFragment(LoginFragment callback) {
        this.callback = callback;
    }

    public void focusFirstInput() {
        codeInputs[0].setFocusableInTouchMode(true);
        codeInputs[0].requestFocus();
        DeviceUtils.showKeyboard(codeInputs[0]);
    }

    public void focusCurrentInput() {
        // The next empty box follows from the code length: with 2 characters entered the index is
        // 2; a full code of 4 keeps focus on the last box.
        currentIndex = getSmsCode().length();
        if(currentIndex >= 4) {
            currentIndex = 3;
        }
        codeInputs[currentIndex].setFocusableInTouchMode(true);
        codeInputs[currentIndex].requestFocus();
        DeviceUtils.showKeyboard(codeInputs[currentIndex]);
    }

    public String getSmsCode() {
        String smsCode = "";
        for (int i = 0; i < codeInputs.length; i++) {
            smsCode += codeInputs[i].getText().toString();
        }
        return smsCode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.debug("");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only non-empty text advances focus, so the setText calls in onKey that clear a box do
        // not move it forward.
        if (!TextUtils.isEmpty(s.toString())) {
            // Filling the last box completes the code, so the keyboard is hidden and focus stays
            // on box 3.
            if (currentIndex == 3) {
                DeviceUtils.hideKeyboard(codeInputs[currentIndex]);
            }
            // The filled box is made unfocusable by touch before focus moves to the next box.
            codeInputs[currentIndex].setFocusableInTouchMode(false);
            if (currentIndex < 3) {
                currentIndex++;
            }
            codeInputs[currentIndex].setFocusableInTouchMode(true);
            codeInputs[currentIndex].requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.debug("");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = true;
        // Delete is handled on key-up only, and consumed on key-down too so the box does not delete
        // by itself; other keys return false. A filled box is cleared in place. An empty box moves
        // focus back one, but never before the first box, and clears that box.
        if (KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            if (codeInputs[currentIndex].getText().toString().length() > 0) {
                codeInputs[currentIndex].setText("");
                if (currentIndex > 0) {
                }
            } else {
                // Example: on box 2 while it is empty, delete sets currentIndex to 1 and clears
                // box 1, leaving box 2 as it was.
                codeInputs[currentIndex].setFocusableInTouchMode(false);
                if (currentIndex > 0) {
                    currentIndex--;
                }
                codeInputs[currentIndex].setText("");
            }
            // Whichever branch ran, the box now at currentIndex is made touch-focusable again and
            // takes focus.
            codeInputs[currentIndex].setFocusableInTouchMode(true);
            codeInputs[currentIndex].requestFocus();
        } else if (KeyEvent.KEYCODE_DEL != keyCode || event.getAction() != KeyEvent.ACTION_DOWN) {
            result = false;
        }
        return result;
    }
}
