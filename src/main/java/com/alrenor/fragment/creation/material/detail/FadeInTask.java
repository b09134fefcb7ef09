/*
 * Runs 200 ms after ScrollDelayTask. When gotoComment is set, it makes the root view fully
 * transparent so that it stays hidden until FadeInAlphaTask fades it back in after the scroll. It
 * then shows the content and sets the share button's visibility from the audit status.
 */
package com.alrenor.fragment.creation.material.detail;

import android.view.View;

import com.alrenor.model.community.AuditStatus;

@SuppressWarnings("CanBeFinal")
class FadeInTask implements Runnable {

    final ScrollDelayTask parent;

    FadeInTask(ScrollDelayTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Five parent hops reach ResetStateTask, which holds both the fragment and the status.
        if (parent.parent.parent.parent.parent.fragment.gotoComment &&
                parent.parent.parent.parent.parent.fragment.rootView != null) {
            parent.parent.parent.parent.parent.fragment.rootView.setAlpha(0);
        }
        parent.parent.parent.parent.parent.fragment.showContent();

        // 分享
        if (parent.parent.parent.parent.parent.fragment.shareButton != null) {
            // The share button is shown only for AuditStatus.Success; any other status, null
            // included, hides it with GONE.
            parent.parent.parent.parent.parent.fragment.shareButton.setVisibility(
                    parent.parent.parent.parent.parent.status == AuditStatus.Success ? View.VISIBLE : View.GONE);
        }
    }
}
