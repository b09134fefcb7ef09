package com.alrenor.fragment.browse;

import android.widget.ImageView;

import com.bumptech.glide.request.target.m;

/**
 * Glide target that shows the loaded drawable's current frame in the given ImageView. It hides the
 * page's progress only when the image has loaded.
 */
class CoverImageTarget extends m<ImageView, com.bumptech.glide.load.resource.b.b> {

    final BrowseAdapter.PageViewHolder callback;

    final BrowseAdapter adapter;

    CoverImageTarget(BrowseAdapter.PageViewHolder callback, ImageView target, BrowseAdapter adapter) {
        super(target);
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void a(com.bumptech.glide.load.resource.b.b resource,
            com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.b.b> animation) {
        b_4.setImageDrawable(resource.getCurrent());
        callback.hideProgress();
    }

}
