/*
 * Sizes the comment view to fill the space below the header, for example 1600 minus a 600 px
 * header gives 1000 px.
 */
package com.alrenor.fragment.creation.detail;

class CommentHeightUpdater implements Runnable {

    final CreationDetailFragment fragment;

    CommentHeightUpdater(CreationDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.commentContainer.getLayoutParams().height = fragment.loadingContent.getHeight() - fragment.headerImage.getHeight();
    }
}
