/*
 * Sorts chapters by chapterNum in the direction set by the owning view's ascending flag, which is
 * read on every comparison, so a sort after the flag flips uses the new order.
 */
package com.alrenor.view;

import com.alrenor.model.community.Chapter;

import java.util.Comparator;

class ChapterComparator implements Comparator{
    final ChapterChooseView view;

    ChapterComparator(ChapterChooseView view) {
        this.view = view;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareChapters((Chapter) lhs, (Chapter) rhs);
    }

    public int compareChapters(Chapter lhs, Chapter rhs){
        // A null on either side compares as equal to anything.
        if(lhs == null || rhs == null){
            return 0;
        }

        if(view.ascending){
            if(lhs.chapterNum > rhs.chapterNum){
                return 1;
            }else if(lhs.chapterNum < rhs.chapterNum){
                return -1;
            }
        }else{
            // Descending: chapter 5 against chapter 3 returns -1, so chapter 5 sorts first.
            if(lhs.chapterNum > rhs.chapterNum){
                return -1;
            }else if(lhs.chapterNum < rhs.chapterNum){
                return 1;
            }
        }
        return 0;
    }
}
