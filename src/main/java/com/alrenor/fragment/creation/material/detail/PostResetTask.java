/*
 * Completion callback that ResetStateTask passes to bindMaterial; it submits a DispatchTask
 * through ThreadUtils.execute instead of running it inline.
 */
package com.alrenor.fragment.creation.material.detail;

import base.lib.util.ThreadUtils;

@SuppressWarnings("CanBeFinal")
class PostResetTask implements Runnable {

    final ResetStateTask parent;

    PostResetTask(ResetStateTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ThreadUtils.execute(new DispatchTask(this));
    }
}
