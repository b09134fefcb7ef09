package com.alrenor.view;

import android.animation.ValueAnimator;

/**
 * Applies each animated value of a ValueAnimator to a VerticalPullFrameLayout as its pull offset.
 * The animator must produce Integer values, as ValueAnimator.ofInt does, or the cast throws.
 */
class PullAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final VerticalPullFrameLayout pullLayout;

    PullAnimatorUpdateListener(VerticalPullFrameLayout pullLayout) {
        this.pullLayout = pullLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        pullLayout.setPullOffset((Integer) animation.getAnimatedValue());
    }
}
