/*
 * Ties one slide animation to its owning VoteItemAnimator. It calls h with the item's holder when
 * the animation starts; on end it calls e, removes the entry from the owner's running list, and
 * calls i once b() reports nothing queued or running.
 */
package com.alrenor.fragment.creation.vote.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class VoteItemAnimatorListener extends AnimatorListenerAdapter {
    final VoteItemAnimator owner;
    final VoteItemAnimator.ChangeInfo info;

    VoteItemAnimatorListener(VoteItemAnimator owner, VoteItemAnimator.ChangeInfo info) {
        super();
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.h(info.holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.e(info.holder);
        owner.changes.remove(info);
        if (!owner.b()) {
            owner.i();
        }
    }
}
