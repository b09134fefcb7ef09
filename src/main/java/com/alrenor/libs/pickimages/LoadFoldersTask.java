/*
 * Background half of album loading. It queries albums through the application context, then posts
 * them to the main thread in a FoldersUpdateTask, because views may only be touched there.
 */
package com.alrenor.libs.pickimages;

import base.lib.util.ThreadUtils;

import com.alrenor.libs.pickimages.loader.PhotoLoader;
import com.alrenor.libs.pickimages.model.Album;

import java.util.List;

class LoadFoldersTask implements Runnable {
    final PhotoSelectActivity activity;

    LoadFoldersTask(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Album> folders = PhotoLoader.loadAlbums(activity.getApplicationContext());
        ThreadUtils.runOnMain(new FoldersUpdateTask(this, folders));
    }
}
