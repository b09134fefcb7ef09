/*
 * Runnable that clears its MainTabFragment's exitPending flag, which ends the double-back window.
 */
package com.alrenor.fragment;

class ResetExitFlagTask implements Runnable {
    final MainTabFragment owner;

    ResetExitFlagTask(MainTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.exitPending = false;
    }
}
