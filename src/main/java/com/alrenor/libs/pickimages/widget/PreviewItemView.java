/*
 * Shows one image in a preview page and hides a loading indicator when the image is ready or has
 * failed. URLs ending in ".gif" in any case are loaded into a plain ImageView through ImageLoader,
 * with PreviewRequestListener reporting the result. Other URLs are first downloaded to a file
 * through Glide, tied to the fragment given by setFragment, and then shown in a zoomable
 * SubsamplingScaleImageView, whose image events end the load. The loading flag blocks repeated
 * starts until finishLoad, showError or a new URL clears it. FileTarget compares its own URL with
 * the current one, so results from an earlier URL are dropped.
 */
package com.alrenor.libs.pickimages.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.lib.logging.Logger;
import base.lib.util.glide.GlideOptions;
import base.lib.util.glide.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.alrenor.libs.pickimages.R;

import java.io.File;

public class PreviewItemView extends FrameLayout implements SubsamplingScaleImageView.OnImageEventListener {

    private final View loadingView;
    private final ImageView gifView;
    private final SubsamplingScaleImageView photoView;

    private String imageUrl;
    private boolean isGif;

    private Fragment fragment;

    private boolean loading = false;

    public PreviewItemView(Context context) {
        this(context, null);
    }

    public PreviewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_photo_preview_item, this, false);
        loadingView = root.findViewById(R.id.loading);
        gifView = (ImageView) root.findViewById(R.id.image_view);
        photoView = (SubsamplingScaleImageView) root.findViewById(R.id.photo);
        photoView.setOrientation(-1);
        // Limits pinch zoom and double-tap zoom to three times.
        photoView.setMaxScale(3);
        photoView.setDoubleTapZoomScale(3);
        photoView.setOnImageEventListener(this);
        // Adds the inflated content with MATCH_PARENT width and height, so it fills this frame.
        addView(root, -1, -1);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImageUrl(String imageUrl) {
        // Setting the same URL again does nothing, which avoids restarting a load when a page is
        // rebound.
        if (!TextUtils.equals(imageUrl, this.imageUrl)) {
            this.imageUrl = imageUrl;
            loading = false;
            if (!TextUtils.isEmpty(imageUrl)) {
                // For a null or empty URL isGif keeps its previous value.
                isGif = imageUrl.toLowerCase().endsWith(".gif");
            }
            startLoad();
        }
    }

    private void startLoad() {
        // While loading is true, a new start is ignored. Only finishLoad, showError or a new URL
        // clear the flag.
        if (!loading) {
            loading = true;
            loadingView.setVisibility(VISIBLE);
            if (isGif) {
                loadGif();
            } else {
                loadImage();
            }
        }
    }

    private void loadGif() {
        gifView.setVisibility(VISIBLE);
        photoView.setVisibility(GONE);
        ImageLoader.loadAdaptive(imageUrl, gifView,
                new GlideOptions().setListener(new PreviewRequestListener(this)),
                new FitCenter(getContext()));
    }

    private void loadImage() {
        gifView.setVisibility(GONE);
        photoView.setVisibility(VISIBLE);
        // Uses the fragment field, so setFragment has to be called before a non-GIF URL is set.
        Glide.with(fragment)
                .load(imageUrl)
                .downloadOnly(new FileTarget(imageUrl));
    }

    final void showError() {
        loadingView.setVisibility(GONE);
        photoView.setVisibility(GONE);
        gifView.setVisibility(GONE);
        loading = false;
    }

    final void finishLoad() {
        loadingView.setVisibility(GONE);
        loading = false;
    }

    @Override
    public void onReady() {
        finishLoad();
    }

    @Override
    public void onImageLoaded() {

    }

    @Override
    public void onPreviewLoadError(Exception e) {
        Logger.error(e);
        showError();
    }

    @Override
    public void onImageLoadError(Exception e) {
        Logger.error(e);
        // When the zoomable view cannot decode the file, the same URL is retried through the plain
        // ImageView path, which ends through PreviewRequestListener.
        loadGif();
    }

    @Override
    public void onTileLoadError(Exception e) {
        Logger.error(e);
        showError();
    }


    class FileTarget extends SimpleTarget<File> {

        private final String url;

        FileTarget(String url) {
            this.url = url;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // The view may have moved to another URL since this download started, and a late
            // failure would then hide the new image.
            if (!TextUtils.equals(url, imageUrl)) {
                return;
            }
            showError();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            if (!TextUtils.equals(url, imageUrl)) {
                return;
            }
            showError();
        }

        @Override
        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
            // Hands the downloaded file to the zoomable view by path. The load is finished by the
            // image event onReady(), not here.
            if (!TextUtils.equals(url, imageUrl)) {
                return;
            }
            photoView.setImage(ImageSource.uri(resource.getAbsolutePath()));
        }
    }

}
