/*
 * Handles the toolbar's right button for VoteListFragment: when hasMore is true, each tap flips
 * edit mode and passes it to the adapter, which shows or hides delete buttons on votes that have
 * not started.
 */
package com.alrenor.fragment.creation.vote.list;

import com.alrenor.view.ToolBarListenerAdapter;

class VoteListToolBarListener extends ToolBarListenerAdapter {
    final VoteListFragment fragment;

    VoteListToolBarListener(VoteListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        if (fragment.hasMore) {
            fragment.editMode = !fragment.editMode;
            fragment.adapter.setDeleteMode(fragment.editMode);
        }
    }
}
