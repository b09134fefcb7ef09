/*
 * Completes an animated LoadingView show by calling show once the fade-in ends, which sets showing
 * and moves focus to the overlay.
 */
package com.alrenor.view;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {
    final LoadingView loadingView;

    ShowAnimatorListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled fade-in never reaches here, so the view stays attached but not marked as
        // showing.
        loadingView.show();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
