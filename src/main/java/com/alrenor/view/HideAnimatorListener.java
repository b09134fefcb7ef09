/*
 * Hides the LoadingView once its fade-out animation ends; HideRunnable attaches it when a hide is
 * animated.
 */
package com.alrenor.view;

import android.animation.Animator;

class HideAnimatorListener implements Animator.AnimatorListener {
    final HideRunnable hideTask;

    HideAnimatorListener(HideRunnable hideTask) {
        this.hideTask = hideTask;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a completed animation hides the view. onAnimationCancel does nothing, so a
        // cancelled fade leaves showing set to true.
        hideTask.loadingView.hide();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
