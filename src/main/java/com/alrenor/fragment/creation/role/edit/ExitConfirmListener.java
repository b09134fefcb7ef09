/*
 * Returns from the role editor to its host when the user confirms leaving with the dialog's
 * positive button.
 */
package com.alrenor.fragment.creation.role.edit;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    RoleEditFragment owner;

    ExitConfirmListener(RoleEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showHost();
    }
}
