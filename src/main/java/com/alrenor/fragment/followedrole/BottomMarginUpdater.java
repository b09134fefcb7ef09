/*
 * Animates the comment area's bottom margin: each animated integer becomes the target view's
 * bottom margin, and a layout request makes the change show on that frame. RoleCircleFragment
 * creates one per keyboard height change.
 */
package com.alrenor.fragment.followedrole;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RoleCircleFragment owner;
    final ViewGroup.MarginLayoutParams layoutParams;
    final View target;

    BottomMarginUpdater(RoleCircleFragment owner, ViewGroup.MarginLayoutParams layoutParams, View target) {
        this.owner = owner;
        this.layoutParams = layoutParams;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
        target.requestLayout();
    }
}
