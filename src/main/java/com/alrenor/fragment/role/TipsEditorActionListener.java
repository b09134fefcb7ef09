/*
 * Editor-action listener for the tips box. It returns false for every action, so the action is not
 * consumed and the text view's default handling runs.
 */
package com.alrenor.fragment.role;

import android.view.KeyEvent;
import android.widget.TextView;

class TipsEditorActionListener implements TextView.OnEditorActionListener {
    final RolePartFragment fragment;

    TipsEditorActionListener(RolePartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
