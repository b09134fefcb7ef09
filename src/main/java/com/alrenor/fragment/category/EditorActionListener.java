/*
 * Runs a search at once when the keyboard's search action is pressed, instead of waiting for the
 * debounce in SearchView.
 */
package com.alrenor.fragment.category;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import base.lib.util.DeviceUtils;

class EditorActionListener implements TextView.OnEditorActionListener {
    final SearchView searchView;

    EditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            DeviceUtils.hideKeyboard(searchView.input);
            // Cancels the pending debounced search so the same text is not searched a second time
            // a second later.
            searchView.removeCallbacks(searchView.searchRunnable);
            searchView.performSearch();
        }
        // Returns true for every action id, so the editor never applies its default handling.
        return true;
    }
}
