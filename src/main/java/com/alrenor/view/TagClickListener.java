/*
 * Handles a tap on one tag. In Select mode it flips the tag's selected state before calling the
 * TagsView listener, so the listener sees the new state; with no listener only the flip happens.
 */
package com.alrenor.view;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final TagsView tagsView;
    final TagView tagView;
    final TagsView.Tag tagData;

    TagClickListener(TagsView tagsView, TagView tagView, TagsView.Tag tagData) {
        this.tagsView = tagsView;
        this.tagView = tagView;
        this.tagData = tagData;
    }

    @Override
    public void onClick(View v) {
        if (tagsView.containMode == TagsView.ContainMode.Select) {
            tagView.setSelected(!tagView.isSelected());
        }
        if (tagsView.listener != null) {
            tagsView.listener.onTagClick(tagsView, tagData);
        }
    }
}
