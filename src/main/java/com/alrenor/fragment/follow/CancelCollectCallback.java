/*
 * Handles the reply to a cancel-favorite request for CollectFragment. A network failure, or a
 * reply without a true result, shows the collect_cancle_failed toast; a success makes the fragment
 * fetch its favorites again, so the removed one drops out of the grid.
 */
package com.alrenor.fragment.follow;

import android.widget.Toast;

import base.lib.net.ResponseCallback;
import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.model.community.OperationResult;

import okhttp3.Call;
import okhttp3.Response;

class CancelCollectCallback implements ResponseCallback<OperationResult> {

    final CollectFragment fragment;

    CancelCollectCallback(CollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.debug(e);
        Toast.makeText(fragment.getContext(), R.string.collect_cancle_failed, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onResponse(Call call, Response response, OperationResult result) {
        // A null body is treated the same as result false.
        if (result == null || !result.result) {
            Toast.makeText(fragment.getContext(), R.string.collect_cancle_failed, Toast.LENGTH_SHORT)
                    .show();
        } else {
            fragment.loadCollects();
        }
    }
}
