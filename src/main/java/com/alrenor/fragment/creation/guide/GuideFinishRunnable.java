/*
 * Marks the guide finished, which lets back presses through, then hides the host; finishGuide
 * posts it.
 */
package com.alrenor.fragment.creation.guide;

class GuideFinishRunnable implements Runnable {

    final GuideFragment fragment;

    GuideFinishRunnable(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.guideFinished = true;
        fragment.hideHost();
    }
}
