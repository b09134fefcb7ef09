/*
 * Runnable that holds one batch of stats and passes it to StatUploader.uploadStats when run.
 */
package com.alrenor.stat;

import java.util.List;

class StatUploadTask implements Runnable {

    final StatUploader stats;
    final List list;

    StatUploadTask(StatUploader stats, List list) {

        this.stats = stats;
        this.list = list;
    }

    @Override
    public void run() {
        stats.uploadStats(list);
    }
}
