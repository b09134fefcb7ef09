/*
 * Pushes the fragment's content sections into the adapter and chains AfterDispatchTask as the
 * completion step; the whole step is skipped when the adapter is null.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class DispatchTask implements Runnable {

    final PostResetTask parent;

    DispatchTask(PostResetTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.fragment.adapter != null)
            parent.parent.fragment.adapter.setGroups(parent.parent.fragment.contentSections, new AfterDispatchTask(this));
    }
}
