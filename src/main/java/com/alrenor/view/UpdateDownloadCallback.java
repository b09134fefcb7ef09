/*
 * Handles the update download's result: when the download succeeds, the temp file is renamed to
 * the final APK name in the disk cache directory and handed to UpdateDialog.installApk. Start,
 * progress and failure events are ignored, so a failed download ends without notice.
 */
package com.alrenor.view;

import base.lib.net.DownloadManager;
import base.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;

class UpdateDownloadCallback implements DownloadManager.DownloadListener {
    final UpdateDialog dialog;

    UpdateDownloadCallback(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart(String url, String filePath, long size, Object tag) {

    }

    @Override
    public void onProgress(String url, String filePath, long current, long size, Object tag) {

    }

    @Override
    public void onFailure(String url, String filePath, IOException e, Object tag) {

    }

    @Override
    public void onSuccess(String url, String filePath, File destFile, long time, Object tag) {
        File targetFile = new File(FileUtils.getDiskCacheDir(dialog.activity), "example-app.apk");

        // Any earlier APK is deleted first, so the rename can take its name. Neither result is
        // checked; if the rename fails, the target does not exist and installApk returns at once.
        targetFile.delete();
        destFile.renameTo(targetFile);
        dialog.installApk(targetFile);
    }
}
