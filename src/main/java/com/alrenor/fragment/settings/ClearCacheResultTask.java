/*
 * Reports a finished cache clear on the main thread. It sets the cache item's sub-label to the
 * remaining size and shows a toast with the freed amount, previousSize minus remainingSize. For
 * example, 12,000,000 bytes before and 2,000,000 after shows the formatted 10,000,000.
 */
package com.alrenor.fragment.settings;

import android.widget.Toast;

import base.lib.util.CommonUtils;

import com.leimuliya.app.R;

class ClearCacheResultTask implements Runnable {
    final ClearCacheTask task;
    final long remainingSize;
    final long previousSize;

    ClearCacheResultTask(ClearCacheTask task, long remainingSize, long previousSize) {
        this.task = task;
        this.remainingSize = remainingSize;
        this.previousSize = previousSize;
    }

    @Override
    public void run() {
        task.fragment.cacheItem.setSubLabel(CommonUtils.formatFileSize(remainingSize));
        String text = task.context
                .getString(R.string.settings_clear_cache_completed,
                        CommonUtils.formatFileSize(previousSize - remainingSize));
        Toast.makeText(task.context, text, Toast.LENGTH_SHORT).show();
    }
}
