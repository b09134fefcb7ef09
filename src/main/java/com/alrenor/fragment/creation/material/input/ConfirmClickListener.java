/*
 * Dialog button handler that, whichever button is pressed, calls showHost on the
 * MaterialInputFragment it was built with.
 */
package com.alrenor.fragment.creation.material.input;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MaterialInputFragment owner;

    ConfirmClickListener(MaterialInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showHost();
    }
}
