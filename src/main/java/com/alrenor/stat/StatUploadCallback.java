/*
 * Response callback for one stat upload. On any response, it hands the uploaded list back to
 * StatUploader.onUploaded; on failure, it only logs, and the list is not passed on.
 */
package com.alrenor.stat;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

class StatUploadCallback implements ResponseCallback<JSONObject> {

    final StatUploader stats;
    final List list;

    StatUploadCallback(StatUploader stats, List list) {
        this.stats = stats;
        this.list = list;
    }


    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error("failed to upload stat!");

    }

    @Override
    public void onResponse(Call call, Response response, JSONObject resp) {
        stats.onUploaded(list);
    }
}
