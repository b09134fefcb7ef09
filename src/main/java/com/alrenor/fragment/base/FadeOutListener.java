/*
 * Finishes a fade-out of LoadingFragment's loading status view. When the animation ends, the view
 * is set to GONE and its alpha is restored to 1, so it is opaque when shown again; the other
 * callbacks do nothing.
 */
package com.alrenor.fragment.base;

import android.animation.Animator;
import android.view.View;

class FadeOutListener implements Animator.AnimatorListener {

    private final LoadingFragment owner;

    FadeOutListener(LoadingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.loadingStatusView.setVisibility(View.GONE);
        owner.loadingStatusView.setAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
