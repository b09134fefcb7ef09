/*
 * Quintic ease-out curve, f(t) = (t - 1)^5 + 1. It gives f(0) = 0, f(0.5) = 0.96875 and f(1) = 1,
 * so motion is fast at first and slows toward the end.
 */
package com.alrenor.view.cycletext;

import android.view.animation.Interpolator;

class QuinticEaseOutInterpolator implements Interpolator {
    final CyclePagerView view;

    QuinticEaseOutInterpolator(CyclePagerView view) {
        this.view = view;
    }

    @Override
    public float getInterpolation(float input) {
        input -= 1.0f;
        return (input * input * input * input * input + 1);
    }
}
