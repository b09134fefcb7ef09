/*
 * Ends the guide; createContentView posts it when no positive project id was given.
 */
package com.alrenor.fragment.creation.guide;

class LoadGuideRunnable implements Runnable {
    final GuideFragment fragment;

    LoadGuideRunnable(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.finishGuide();
    }
}
