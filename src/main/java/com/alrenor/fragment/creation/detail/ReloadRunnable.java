package com.alrenor.fragment.creation.detail;

/**
 * Hides the host. readArguments queues it when the fragment has no arguments.
 */
class ReloadRunnable implements Runnable {
    final CreationDetailFragment fragment;

    ReloadRunnable(CreationDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideHost();
    }
}
