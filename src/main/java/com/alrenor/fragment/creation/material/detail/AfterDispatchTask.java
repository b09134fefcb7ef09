/*
 * Runs once DispatchTask's setGroups completes: updates the owner buttons, then, if adapter and
 * recycler view exist, hands ScrollDelayTask and ScrollAnimTask to ThreadUtils.runWhenLaidOut.
 */
package com.alrenor.fragment.creation.material.detail;

import base.lib.util.ThreadUtils;

@SuppressWarnings({"CanBeFinal", "ConstantConditions"})
class AfterDispatchTask implements Runnable {

    final DispatchTask parent;

    AfterDispatchTask(DispatchTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // parent.parent.parent reaches ResetStateTask through DispatchTask and PostResetTask.
        parent.parent.parent.fragment.updateOwnerButtons();
        if (parent.parent.parent.fragment.adapter != null && parent.parent.parent.fragment.recyclerView != null) {
            ThreadUtils.runWhenLaidOut(parent.parent.parent.fragment.recyclerView, new ScrollDelayTask(this), new ScrollAnimTask(this));
        }
    }
}
