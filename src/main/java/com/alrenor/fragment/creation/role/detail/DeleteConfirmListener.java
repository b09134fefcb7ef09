/*
 * Positive-button handler of the dialog built in RoleDetailFragment2.confirmDelete; a click starts
 * the delete through performDelete.
 */
package com.alrenor.fragment.creation.role.detail;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final RoleDetailFragment2 fragment;

    DeleteConfirmListener(RoleDetailFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.performDelete();
    }
}
