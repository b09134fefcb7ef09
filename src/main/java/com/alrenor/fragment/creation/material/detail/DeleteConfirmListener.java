/*
 * Handles the two buttons of a message dialog on the material detail page and starts a remove
 * request for the owner's materialId when OK is pressed.
 */
package com.alrenor.fragment.creation.material.detail;

import android.app.Dialog;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.model.MaterialRemoveRequest;

/**
 * Confirm-delete dialog of the material detail page: OK removes the material (the result comes
 * back to the fragment as MaterialRemoveListener); both buttons dismiss the dialog.
 */
class DeleteConfirmListener implements MessageDialog.OnButtonClickListener {

    final MaterialDetailFragment owner;

    DeleteConfirmListener(MaterialDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dialog dialog, View view) {
        // A click on any other view id falls through the switch and leaves the dialog open.
        switch (view.getId()) {
            case R.id.btn_ok:
                // The request is started before the dialog closes, and dismissing does not wait
                // for the removal to finish.
                new MaterialRemoveRequest(owner).removeMaterial(owner.materialId);
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }
}
