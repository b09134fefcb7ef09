/*
 * Dialog button handler bound to one AsyncStepTask. Whichever button is pressed, it ignores the
 * button index and passes that task to startTask on the owning MaterialInputFragment.
 */
package com.alrenor.fragment.creation.material.input;

import android.content.DialogInterface;

final class ItemDialogClickListener implements DialogInterface.OnClickListener {
    final MaterialInputFragment owner;
    final MaterialInputFragment.AsyncStepTask item;

    ItemDialogClickListener(MaterialInputFragment owner, MaterialInputFragment.AsyncStepTask item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startTask(item);
    }
}
