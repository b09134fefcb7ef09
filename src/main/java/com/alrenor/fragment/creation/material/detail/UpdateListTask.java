/*
 * Appends one page of comments to content section 10 and gives the sections to the adapter, with a
 * NotifyCountTask carrying the page size. mode also serves as the page number. Mode 1 first
 * replaces sections 9 and 10 with empty bundles, which drops both loaded comments and locally
 * added ones. Any other mode appends.
 */
package com.alrenor.fragment.creation.material.detail;

import com.alrenor.model.TextBundle;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.CommentPage;

/**
 * 加载评论
 */
@SuppressWarnings("CanBeFinal")
class UpdateListTask implements Runnable {

    final MaterialDetailFragment fragment;
    final int mode;
    final CommentPage result;

    UpdateListTask(MaterialDetailFragment fragment, int mode, CommentPage result) {
        this.fragment = fragment;
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void run() {
        // 第一页时重置评论组
        if (mode == 1) {
            fragment.contentSections[10] = new TextBundle();
            fragment.contentSections[9] = new TextBundle();
        }

        // result.comments must not be null; an empty page still reaches NotifyCountTask with a
        // size of 0.
        int size = result.comments.size();

        // 加入评论组
        for (int index = 0; index < size; index++) {
            Comment2 item = result.comments.get(index);
            fragment.contentSections[10].items.add(item);
        }

        // page records the last loaded mode; for example, after loading page 3 it holds 3.
        fragment.page = mode;
        if (fragment.adapter != null) {
            fragment.adapter.setGroups(fragment.contentSections, new NotifyCountTask(this, size));
        }
    }
}
