/*
 * Handles the download button. With no chapter selected it shows a toast. Otherwise it posts an
 * "update" LabelHolder, which a loaded DownloadListFragment answers with a reload, and then starts
 * downloading the selection.
 */
package com.alrenor.fragment.download;

import android.view.View;
import android.widget.Toast;

import base.lib.obus.Bus;

import com.leimuliya.app.R;
import com.alrenor.data.LabelHolder;

class DownloadClickListener implements View.OnClickListener {
    final DownloadChapterFragment fragment;

    DownloadClickListener(DownloadChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.chapterChooser.getSelectedCount() < 1) {
            Toast.makeText(fragment.getContext(), R.string.dl_chapter_no_tips, Toast.LENGTH_SHORT).show();
        } else {
            Bus.getDefault().post(new LabelHolder("update"));
            fragment.downloadSelectedChapters();
        }
    }
}
