/*
 * Splits a four-character SMS code entry across four single-character EditText boxes that behave
 * as one field. currentIndex marks the active box, and only that box is focusable in touch mode,
 * so taps cannot jump to the other boxes. Typing into the active box advances the index and
 * backspace steps it back. When the last box fills, the view notifies the SmsCodeFragment given
 * through setFragment, so that fragment must be set before the fourth character arrives.
 * getSmsCode reads the boxes in order to build the result.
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
import com.alrenor.fragment.account.SmsCodeFragment;

public class MultiEditTextView extends LinearLayout implements TextWatcher, View.OnKeyListener {

    private int currentIndex = 0;
    /**
     * Fixed at four; the literal 3 used below as the last index depends on this size.
     */
    private final EditText[] codeInputs = new EditText[4];

    private SmsCodeFragment fragment;

    public MultiEditTextView(Context context) {
        this(context, null);
    }

    public MultiEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false so the layout root is returned, and then it is added
        // explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.multi_edit_text_view, this, false);

        codeInputs[0] = (EditText) v.findViewById(R.id.et_sms_code_1);
        codeInputs[1] = (EditText) v.findViewById(R.id.et_sms_code_2);
        codeInputs[2] = (EditText) v.findViewById(R.id.et_sms_code_3);
        codeInputs[3] = (EditText) v.findViewById(R.id.et_sms_code_4);

        bindListeners();

        addView(v);
    }

    private void bindListeners() {
        for (int i = 0; i < codeInputs.length; i++) {
            codeInputs[i].addTextChangedListener(this);
            codeInputs[i].setOnKeyListener(this);
            // All boxes start untouchable until focusFirst or focusByLength unlocks one.
            codeInputs[i].setFocusableInTouchMode(false);
        }
    }

    public void setFragment(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    public void focusFirst() {
        codeInputs[0].setFocusableInTouchMode(true);
        codeInputs[0].requestFocus();
        DeviceUtils.showKeyboard(codeInputs[0]);
    }

    public void focusByLength() {
        int length = getSmsCode().length();
        // Picks the first empty box, clamped to the last one: a length of 2 gives index 2, and a
        // length of 4 gives index 3.
        currentIndex = length >= 4 ? 3 : length;
        codeInputs[currentIndex].setFocusableInTouchMode(true);
        codeInputs[currentIndex].requestFocus();
        DeviceUtils.showKeyboard(codeInputs[currentIndex]);
    }

    public String getSmsCode() {
        String code = "";
        for (int i = 0; i < codeInputs.length; i++) {
            // Empty boxes add nothing, so boxes holding "1", "", "3", "" give "13".
            code += codeInputs[i].getText().toString();
        }
        return code;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.debug("");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This watcher is shared by all four boxes and cannot tell which one changed, so it
        // assumes the change is in the box at currentIndex. Empty text, such as that from the
        // clears in onKey, is ignored, so deleting never advances.
        if (!TextUtils.isEmpty(s.toString())) {
            // On the last box the index stays at 3 and focus is requested there again.
            if (currentIndex == 3) {
                fragment.onCodeInputComplete();
                DeviceUtils.hideKeyboard(codeInputs[currentIndex]);
            }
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
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Backspace acts on key release. Trace with "12" entered and index 2: box 2 is empty, so
        // the index drops to 1 and "2" is cleared. The next press clears "1" at index 0, and at
        // index 0 with an empty box the index stays put.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            if (codeInputs[currentIndex].getText().toString().length() > 0) {
                codeInputs[currentIndex].setText("");
                if (currentIndex > 0) {
                }
            } else {
                codeInputs[currentIndex].setFocusableInTouchMode(false);
                if (currentIndex > 0) {
                    currentIndex--;
                }
                codeInputs[currentIndex].setText("");
            }
            codeInputs[currentIndex].setFocusableInTouchMode(true);
            codeInputs[currentIndex].requestFocus();
            return true;
        }
        // Consuming the press as well keeps EditText's own deletion from running alongside the
        // handling above.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return false;
    }
}
