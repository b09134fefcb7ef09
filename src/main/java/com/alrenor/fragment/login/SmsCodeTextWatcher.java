/*
 * Text watcher for the SMS code field; all three callbacks are empty, so typing changes nothing on
 * the login screen.
 */
package com.alrenor.fragment.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the SMS code field; the code field has no clear button, so nothing changes.
 */
class SmsCodeTextWatcher implements TextWatcher {

    /**
     * Holds the LoginFragment it was built for, the same way the other login watchers do.
     */
    final LoginFragment fragment;

    SmsCodeTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
