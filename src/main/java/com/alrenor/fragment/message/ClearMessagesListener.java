/*
 * Handles the buttons of the clear-all message dialog and calls the fragment's deleteMessages when
 * OK is pressed.
 */
package com.alrenor.fragment.message;

import android.app.Dialog;
import android.view.View;

import com.alrenor.dialog.MessageDialog;
import com.leimuliya.app.R;

/**
 * Buttons of the clear-all dialog: OK clears the fragment's messages; either button closes it.
 */
class ClearMessagesListener implements MessageDialog.OnButtonClickListener {

    final MessageFragment fragment;

    ClearMessagesListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Dialog dialog, View button) {
        if (button.getId() == R.id.btn_ok) {
            fragment.deleteMessages();
        }
        // Dismisses on every click, including views other than OK and cancel, after any delete has
        // been started.
        dialog.dismiss();
    }
}
