/*
 * Passes the result of a Glide request to a PreviewItemView, ending its load on success and
 * switching it to the error state on failure. Each method returns false, so Glide still goes on to
 * update the target itself.
 */
package com.alrenor.libs.pickimages.widget;

import base.lib.logging.Logger;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PreviewRequestListener implements RequestListener<String, GlideDrawable> {

    final PreviewItemView view;

    PreviewRequestListener(PreviewItemView theView) {
        view = theView;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        Logger.error(e);
        view.showError();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        view.finishLoad();
        return false;
    }
}
