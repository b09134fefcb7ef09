/*
 * Glide target that puts a loaded cover drawable into its image view and then tells the page
 * holder to hide its progress indicator.
 */
package com.alrenor.fragment.browse;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

class CoverImageTarget extends ViewTarget<ImageView, GlideDrawable> {

    final BrowseAdapter.PageViewHolder callback;

    final BrowseAdapter adapter;

    CoverImageTarget(BrowseAdapter.PageViewHolder callback, ImageView target, BrowseAdapter adapter) {
        super(target);
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> animation) {
        // getCurrent() is the drawable that gets shown, and the progress hide runs after it, so
        // the indicator only disappears once an image has been set.
        view.setImageDrawable(resource.getCurrent());
        callback.hideProgress();
    }

}
