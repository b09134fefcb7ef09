/*
 * Starts the publish queue that onRightClick built, once the user confirms the submit dialog.
 * Cancelling leaves the queue unstarted.
 */
package com.alrenor.fragment.creation.role.edit;

import android.content.DialogInterface;

import base.lib.net.RequestQueue;

class SubmitConfirmListener implements DialogInterface.OnClickListener {
    RoleEditFragment owner;
    RequestQueue task;

    SubmitConfirmListener(RoleEditFragment owner, RequestQueue task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.runTasks(task);
    }
}
