/*
 * Last step of the comment-scroll chain: when ScrollAnimTask's scroll callback fires, animates the
 * root view back to full opacity, undoing FadeInTask's alpha of 0.
 */
package com.alrenor.fragment.creation.material.detail;

@SuppressWarnings("CanBeFinal")
class FadeInAlphaTask implements Runnable {

    final ScrollAnimTask parent;

    FadeInAlphaTask(ScrollAnimTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.parent.parent.parent.fragment.rootView != null)
            parent.parent.parent.parent.parent.fragment.rootView.animate().alpha(1f).start();
    }
}
