/*
 * Click handler for the delete-confirmation dialog of one feed. The OK button asks the detail
 * fragment to delete that feed and then closes the dialog, cancel only closes it, and any other
 * view is ignored.
 */
package com.alrenor.fragment.role.circle;

import android.app.Dialog;
import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.dialog.MessageDialog;
import com.alrenor.model.community.FeedDetail;

class FeedDeleteListener implements MessageDialog.OnButtonClickListener {
	final RoleInteractionDetailFragment fragment;
	final FeedDetail feed;

	FeedDeleteListener(RoleInteractionDetailFragment fragment, FeedDetail feed) {
		this.fragment = fragment;
		this.feed = feed;
	}

	@Override
	public void onButtonClick(Dialog dialog, View view) {
		switch (view.getId()) {
		case R.id.btn_cancel: // 取消
			dialog.dismiss();
			break;
		case R.id.btn_ok: // 删除
			fragment.deleteFeed(feed);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
