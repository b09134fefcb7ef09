/*
 * Shows the comment_net_err_retry_later toast, then hides the loading view, which is used without
 * a null check.
 */
package com.alrenor.fragment.creation.material.detail;

import com.leimuliya.app.R;

/**
 * 发表评论网络异常
 */
@SuppressWarnings("CanBeFinal")
class ShowNetErrorTask implements Runnable {

    final MaterialDetailFragment fragment;

    ShowNetErrorTask(MaterialDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showToast(R.string.comment_net_err_retry_later);
        fragment.loadingView.hide();
    }
}
