/*
 * Keeps the password clear button in step with the password field, reacting only after each edit;
 * the other two callbacks are empty.
 */
package com.alrenor.fragment.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the password clear button while the password field has text.
 */
class UcPasswordTextWatcher implements TextWatcher {

    final LoginFragment fragment;

    UcPasswordTextWatcher(LoginFragment fragment) {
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
        // GONE is used rather than INVISIBLE, so the button takes no space while the field is
        // empty; typing a first character, for example, shows it.
        fragment.ucPasswordClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
