/*
 * Runs only while gotoComment is set. It scrolls the list to section 9's header, offset by the
 * header bar's measured height, and hands FadeInAlphaTask to the scroll as the callback that
 * restores the root view's opacity.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class ScrollAnimTask implements Runnable {

    final AfterDispatchTask parent;

    ScrollAnimTask(AfterDispatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.parent.parent.fragment.recyclerView != null &&
                parent.parent.parent.parent.fragment.headerBar != null &&
                parent.parent.parent.parent.fragment.adapter != null && parent.parent.parent.parent.fragment.gotoComment) {
            // Clearing the flag before scrolling means one request leads to one scroll.
            parent.parent.parent.parent.fragment.gotoComment = false;
            // Finds the adapter position of the header view type that belongs to section 9.
            int index = parent.parent.parent.parent.fragment.adapter.indexOfViewType(
                    parent.parent.parent.parent.fragment.adapter.headerTypeFor(9));

            // 滚到评论位置
            parent.parent.parent.parent.fragment.recyclerView
                    .scrollToPositionWithCallback(index,
                            parent.parent.parent.parent.fragment.headerBar.getMeasuredHeight(),
                            new FadeInAlphaTask(this));
        }
    }
}
