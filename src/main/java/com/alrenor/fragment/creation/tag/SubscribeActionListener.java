/*
 * Forwards a tap on the toolbar's right-hand action to TagDetailFragment.onSubscribeClicked, after
 * the base handling runs.
 */
package com.alrenor.fragment.creation.tag;

import com.alrenor.view.ToolBarListenerAdapter;

class SubscribeActionListener extends ToolBarListenerAdapter {

    final TagDetailFragment fragment;

    SubscribeActionListener(TagDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        fragment.onSubscribeClicked();
    }
}
