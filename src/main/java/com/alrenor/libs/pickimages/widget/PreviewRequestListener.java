package com.alrenor.libs.pickimages.widget;

import base.lib.logging.Logger;

import com.bumptech.glide.request.f;
import com.bumptech.glide.request.target.l;

/**
 * Relays the GIF request result to PreviewItemView. A failure is logged and shows the error state,
 * and a result ends the loading state.
 */
class PreviewRequestListener implements f<String, com.bumptech.glide.load.resource.b.b> {

    final PreviewItemView view;

    PreviewRequestListener(PreviewItemView theView) {
        view = theView;
    }

    @Override
    public boolean a(Exception e, String model, l<com.bumptech.glide.load.resource.b.b> target, boolean isFirstResource) {
        Logger.error(e);
        view.showError();
        return false;
    }

    @Override
    public boolean a(com.bumptech.glide.load.resource.b.b resource, String model, l<com.bumptech.glide.load.resource.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
        view.finishLoad();
        return false;
    }
}
