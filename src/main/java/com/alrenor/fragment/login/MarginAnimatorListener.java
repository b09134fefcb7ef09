/*
 * Applies each value from LoginFragment's keyboard animation as the container's bottom margin,
 * then asks for layout so the new margin shows. The params object comes from getLayoutParams, so
 * changing it changes the container directly.
 */
package com.alrenor.fragment.login;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LoginFragment fragment;
    final ViewGroup.MarginLayoutParams layoutParams;
    final View targetView;

    MarginAnimatorListener(LoginFragment fragment, ViewGroup.MarginLayoutParams layoutParams, View targetView) {
        this.fragment = fragment;
        this.layoutParams = layoutParams;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        targetView.requestLayout();
    }
}
