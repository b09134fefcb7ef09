/*
 * Finishes a keyboard hide. It is attached only when the keyboard height drops to 0, and when the
 * margin animation ends it clears focus, hides the keyboard and the input area, and shows the
 * submit button. The visibility check skips all of this when the area is already gone.
 */
package com.alrenor.fragment.followedrole;

import android.animation.Animator;
import android.view.View;

import base.lib.util.DeviceUtils;

class KeyboardHideListener implements Animator.AnimatorListener {
    final RoleCircleFragment owner;

    KeyboardHideListener(RoleCircleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.commentArea.getVisibility() != View.GONE) {
            owner.commentInput.clearFocus();
            DeviceUtils.hideKeyboard(owner.commentInput);
            owner.commentArea.setVisibility(View.GONE);
            owner.submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
