/*
 * Applies albums loaded off the main thread to the picker screen. It replaces the activity's
 * folder list, shows the first album and refreshes the folder adapter. It then swaps the loading
 * view for the content and clears loadingFolders so a later load can start.
 */
package com.alrenor.libs.pickimages;

import android.view.View;

import com.alrenor.libs.pickimages.model.Album;

import java.util.List;

class FoldersUpdateTask implements Runnable {
    final LoadFoldersTask loader;
    final List folders;

    FoldersUpdateTask(LoadFoldersTask loader, List folders) {
        this.loader = loader;
        this.folders = folders;
    }

    @Override
    public void run() {
        loader.activity.folders.clear();
        loader.activity.folders.addAll(folders);
        loader.activity.showFolder((Album) folders.get(0));
        loader.activity.folderAdapter.notifyDataSetChanged();

        loader.activity.titleArea.setVisibility(View.VISIBLE);
        loader.activity.contentLayout.setVisibility(View.VISIBLE);
        loader.activity.loadingView.setVisibility(View.GONE);

        loader.activity.loadingFolders = false;
    }
}
