/*
 * Drives BrowseFragment's paging from scrolling. Once the list settles, it loads the next chapter
 * at the bottom or the previous one at the top, and every scroll step refreshes the title.
 */
package com.alrenor.fragment.browse;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final BrowseFragment fragment;

    ScrollListener(BrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // The bottom check runs first, so a list too short to scroll either way only loads
            // forward.
            if (!fragment.recyclerView.canScrollVertically(1)) {
                fragment.loadNextPage();
            }else if (!fragment.recyclerView.canScrollVertically(-1)) {
                fragment.loadChapter(fragment.firstChapter-1, false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.updateTitle();
    }
}
