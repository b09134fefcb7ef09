/*
 * OK-button handler for the mobile-network warning; it opens the reader with the anime, chapter
 * and page it was built with, and does not read which button fired.
 */
package com.alrenor.fragment.browse;

import android.content.DialogInterface;

final class WifiConfirmListener implements DialogInterface.OnClickListener {
    final int animeId;
    final int chapterNum;
    final int pageNum;

    WifiConfirmListener(int animeId, int chapterNum, int pageNum) {
        this.animeId = animeId;
        this.chapterNum = chapterNum;
        this.pageNum = pageNum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowseFragment.openBrowse(animeId, chapterNum, pageNum);
    }
}
