/*
 * Animates list item moves as a horizontal slide. Each move is queued with the item shifted back
 * to its old x, and a() then starts one 1000 ms ObjectAnimator per queued change that brings
 * translationX back to 0. Changes move from pendingChanges to changes when they start, and
 * VoteItemAnimatorListener removes each one when its animation ends, so b() stays true until every
 * queued and running slide has finished.
 */
package com.alrenor.fragment.creation.vote.list;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public class VoteItemAnimator extends RecyclerView.ItemAnimator {
    class ChangeInfo {
        RecyclerView.ViewHolder holder;
        private int fromX, fromY, toX, toY;

        public ChangeInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Filled by animateMove and emptied by a().
     */
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Slides currently running; package-visible so the listener can remove finished ones.
     */
    ArrayList<ChangeInfo> changes = new ArrayList<>();

    @Override
    public void a() {
        boolean changing = !pendingChanges.isEmpty();

        if (changing) {
            // Works on a copy, so the queue is already empty before any animation starts.
            final ArrayList<ChangeInfo> changesList = new ArrayList<>();
            changesList.addAll(pendingChanges);
            pendingChanges.clear();

            for (ChangeInfo change : changesList) {
                animateChangeInfo(change);
            }
            changesList.clear();
        }
    }

    @Override
    public boolean a(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public boolean b(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Adds any translation left from an earlier slide, then offsets the view so it still
        // appears at the start x; e.g. fromX 0, toX 100 and no translation give translationX -100,
        // which the animator takes to 0. Returning true reports that an animation was queued.
        fromX = (int) (fromX + view.getTranslationX());
        view.setTranslationX(- (toX - fromX));
        ChangeInfo change = new ChangeInfo(holder, fromX, fromY, toX, toY);
        pendingChanges.add(change);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    @Override
    public void c(RecyclerView.ViewHolder item) {

    }

    @Override
    public void c() {

    }

    @Override
    public boolean b() {
        // True while any change is queued or still running.
        return !pendingChanges.isEmpty() || !changes.isEmpty();
    }

    private void animateChangeInfo(final ChangeInfo info) {
        changes.add(info);
        final View view = info.holder.itemView;
        // Slides translationX back to 0 over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(), 0});
        animator.setDuration(1000);
        animator.addListener(new VoteItemAnimatorListener(this, info));
        animator.start();
    }
}
