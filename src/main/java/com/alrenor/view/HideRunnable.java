/*
 * Runs a delayed hide of a LoadingView, either at once or after fading its alpha to 0, with
 * HideAnimatorListener finishing the hide.
 */
package com.alrenor.view;

import android.view.ViewPropertyAnimator;

class HideRunnable implements Runnable {
    final LoadingView loadingView;
    final boolean animated;

    HideRunnable(LoadingView loadingView, boolean animated) {
        this.loadingView = loadingView;
        this.animated = animated;
    }

    @Override
    public void run() {
        if(!animated){
            loadingView.hide();
            return;
        }

        ViewPropertyAnimator ppa = loadingView.animate();

        // Alpha stays at 0 after the hide; showAnimated animates it back to 1 before the view
        // shows again.
        ppa.alpha(0F).setListener(new HideAnimatorListener(this));
    }
}
