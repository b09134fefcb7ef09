package com.alrenor.fragment.creation.feed;

/**
 * Reports the page size, then announces an insert starting at previousCount. For example, 12 shown
 * plus 6 new calls notifyItemRangeInserted(12, 7).
 */
class AddCountTask implements Runnable {

    final ListUpdater parent;
    final int size;
    final int previousCount;

    AddCountTask(ListUpdater parent, int size, int previousCount) {
        this.parent = parent;
        this.size = size;
        this.previousCount = previousCount;
    }

    @Override
    public void run() {
        if (parent.fragment.sectionAdapter != null) {
            parent.fragment.sectionAdapter.onScrolled(parent.page, size);
            parent.fragment.sectionAdapter.notifyItemRangeInserted(previousCount, size + 1);
        }
    }
}
