/*
 * Handles the feed delete confirmation dialog. OK shows the loading view, sends a delete for the
 * loaded role's profile with the stored position, and closes the dialog; the result goes to the
 * owner's DeleteFeedListener callbacks. Cancel only closes it, and any other button id leaves the
 * dialog open.
 */
package com.alrenor.fragment.followedrole;

import android.app.Dialog;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.model.DeleteFeedRequest;

class DeleteFeedDialogListener implements MessageDialog.OnButtonClickListener {

    final RoleCircleFragment owner;
    final int position;

    DeleteFeedDialogListener(RoleCircleFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onButtonClick(Dialog dialog, View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                owner.loadingView.show();
                new DeleteFeedRequest(owner)
                        .deleteFeed(owner.feedData.characterInfo.profileId, position);

                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }
}
