/*
 * Forwards a tap on a tag's remove control to the TagsView listener with that tag's data; with no
 * listener the tap does nothing.
 */
package com.alrenor.view;

import android.view.View;

class TagRemoveListener implements View.OnClickListener {

    final TagsView tagsView;
    final TagsView.Tag tagData;

    TagRemoveListener(TagsView tagsView, TagsView.Tag tagData) {
        this.tagsView = tagsView;
        this.tagData = tagData;
    }

    @Override
    public void onClick(View v) {
        if (tagsView.listener != null) {
            tagsView.listener.onTagRemove(tagsView, tagData);
        }
    }
}
