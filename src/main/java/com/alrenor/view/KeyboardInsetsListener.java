/*
 * Reports keyboard height changes from a KeyboardObserverFrameLayout to its listener, taking the
 * bottom system-window inset as the keyboard height.
 */
package com.alrenor.view;

import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

class KeyboardInsetsListener implements android.support.v4.view.OnApplyWindowInsetsListener {
    final KeyboardObserverFrameLayout keyboardLayout;

    KeyboardInsetsListener(KeyboardObserverFrameLayout keyboardLayout) {
        this.keyboardLayout = keyboardLayout;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getSystemWindowInsetBottom();
        // A negative inset is clamped to 0, so a closed keyboard is reported as 0.
        if(keyboardHeight < 0){
            keyboardHeight = 0;
        }

        KeyboardObserverFrameLayout.OnKeyboardChangedListener listener = keyboardLayout.keyboardListener;
        // The listener fires only when the height differs from the last value reported.
        // lastKeyboardHeight changes only when a listener is set, so the first change seen after a
        // listener is attached is always reported.
        if(listener != null && keyboardLayout.lastKeyboardHeight != keyboardHeight){
            keyboardLayout.lastKeyboardHeight = keyboardHeight;
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
        // Insets are returned unconsumed, so the view's children still receive them.
        return insets;
    }
}
