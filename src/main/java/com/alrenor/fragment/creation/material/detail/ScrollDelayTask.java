/*
 * Refreshes the adapter if it exists, then schedules FadeInTask on the main thread 200 ms later in
 * either case, even when the adapter is null.
 */
package com.alrenor.fragment.creation.material.detail;

import base.lib.util.ThreadUtils;

@SuppressWarnings("CanBeFinal")
class ScrollDelayTask implements Runnable {

    final AfterDispatchTask parent;

    ScrollDelayTask(AfterDispatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.parent.parent.fragment.adapter != null) {
            parent.parent.parent.parent.fragment.adapter.notifyDataSetChanged();
        }
        ThreadUtils.runOnMainLater(200, new FadeInTask(this));
    }
}
