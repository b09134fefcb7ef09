/*
 * Runs after AddItemTask's setGroups: refreshes the whole adapter, then scrolls to section 9's
 * header 300 ms later through ScrollToSelectedTask; skipped if the adapter or send area is null.
 */
package com.alrenor.fragment.creation.material.detail;

import base.lib.util.ThreadUtils;

@SuppressWarnings("CanBeFinal")
class RefreshAfterDelayTask implements Runnable {

    final AddItemTask parent;

    RefreshAfterDelayTask(AddItemTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.fragment.adapter != null && parent.fragment.sendArea != null) {
            parent.fragment.adapter.notifyDataSetChanged();
            // 滚到评论位置
            ThreadUtils.runOnMainLater(300, new ScrollToSelectedTask(this));
        }
    }
}
