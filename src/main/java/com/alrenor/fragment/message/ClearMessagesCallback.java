/*
 * Handles the reply to MessageFragment's clear request through the fragment's package-private
 * loadingDialog, page and adapter fields. On both failure and success the loading dialog is hidden
 * first.
 */
package com.alrenor.fragment.message;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

class ClearMessagesCallback implements ResponseCallback<OperationResult> {

    final MessageFragment fragment;

    ClearMessagesCallback(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        fragment.loadingDialog.hide();
        fragment.showToast(R.string.msg_clear_failed);
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult operationResult) {
        fragment.loadingDialog.hide();
        // Resetting page to 1 before loadMessages brings back the full-screen loading state and
        // restarts paging from the first page.
        fragment.page = 1;
        if (fragment.adapter != null) {
            fragment.adapter.canLoadMore();
        }
        fragment.loadMessages();
        fragment.showToast(R.string.msg_clear_success);
    }
}
