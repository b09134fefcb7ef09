/*
 * Toggles selecting all chapters in DownloadChapterFragment. It flips allSelected, switches the
 * button label between select and reverse-select, and then either selects every chapter or clears
 * the selection in the chooser.
 */
package com.alrenor.fragment.download;

import android.view.View;

import com.leimuliya.app.R;

class SelectToggleClickListener implements View.OnClickListener {
    final DownloadChapterFragment fragment;

    SelectToggleClickListener(DownloadChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.allSelected = !fragment.allSelected;
        fragment.selectBtnText.setText(fragment.allSelected ? fragment.getString(R.string.down_select_rev_btn) : fragment.getString(R.string.down_select_btn));
        if (fragment.allSelected) {
            fragment.chapterChooser.selectAll();
        } else {
            fragment.chapterChooser.clearSelection();
        }

    }
}
