/*
 * Completes a successful feedback send after its delay: it hides the fragment's loading view,
 * shows a success toast and leaves the screen through the navigator.
 */
package com.alrenor.fragment.profile;

import com.leimuliya.app.R;

class FeedbackSuccessRunnable implements Runnable {

    final FeedbackFragment fragment;

    FeedbackSuccessRunnable(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingDialog.hide();
        fragment.showToast(R.string.toast_submit_successfully);
        fragment.getNavigator().goBack();
    }
}
