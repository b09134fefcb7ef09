/*
 * Removes VoteSubmitFragment through the navigator of the fragment that the refresh runnable
 * holds. This is the last step after a save succeeds.
 */
package com.alrenor.fragment.creation.vote;

class VoteSubmitNavigateRunnable implements Runnable {
    final VoteSubmitRefreshRunnable runnable;

    VoteSubmitNavigateRunnable(VoteSubmitRefreshRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.fragment.getNavigator().removeFragment(VoteSubmitFragment.class);
    }
}
