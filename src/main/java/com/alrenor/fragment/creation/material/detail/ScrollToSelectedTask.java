/*
 * Scrolls the list so that section 9's header sits just below the header bar, using the bar's
 * measured height as the offset. Returns early if the adapter, recycler view, header bar, scroll
 * listener or layout manager is missing.
 */
package com.alrenor.fragment.creation.material.detail;

import com.alrenor.view.OffsetLinearLayoutManager;

@SuppressWarnings({"CanBeFinal", "ConstantConditions"})
class ScrollToSelectedTask implements Runnable {

    final RefreshAfterDelayTask parent;

    ScrollToSelectedTask(RefreshAfterDelayTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.fragment.adapter == null || parent.parent.fragment.recyclerView == null ||
                parent.parent.fragment.headerBar == null || parent.parent.fragment.scrollListener == null ||
                (OffsetLinearLayoutManager) parent.parent.fragment.recyclerView.getLayoutManager() == null)
            return;

        int index = parent.parent.fragment.adapter.indexOfViewType(parent.parent.fragment.adapter.headerTypeFor(9));
        // A negative index means no header of that type was found, so nothing scrolls.
        if (index >= 0 && parent.parent.fragment.recyclerView != null) {
            parent.parent.fragment.recyclerView.scrollToPositionWithOffset(index, parent.parent.fragment.headerBar.getMeasuredHeight());
        }
    }
}
