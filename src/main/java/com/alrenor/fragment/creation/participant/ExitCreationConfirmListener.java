/*
 * Reacts to the buttons of the leave-creation message dialog and starts a cancel request for the
 * owner's creationId when OK is pressed.
 */
package com.alrenor.fragment.creation.participant;

import android.app.Dialog;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.model.CancelCharacterRequest;

/**
 * Confirm dialog for leaving the creation: OK shows the loading view and cancels the user's
 * character (the result comes back to the fragment as CancelCharacterListener); both buttons
 * dismiss the dialog.
 */
class ExitCreationConfirmListener implements MessageDialog.OnButtonClickListener {

    final CreationParticipateFragment owner;

    ExitCreationConfirmListener(CreationParticipateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dialog, View view) {
        // Any other view id does nothing, and the dialog stays open.
        switch (view.getId()) {
            case R.id.btn_ok:
                // The loading view is shown before the request starts so that it covers the wait;
                // nothing here hides it again.
                owner.loadingView.show();
                new CancelCharacterRequest(owner).cancelCharacter(owner.creationId);
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }
}
