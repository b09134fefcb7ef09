/*
 * Receives the blurred drawable from the Glide request started by BlurBackgroundRunnable and shows
 * it on that task's target layer.
 */
package com.alrenor.fragment.creation.role.detail;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

class BlurBackgroundTarget extends SimpleTarget<GlideDrawable>
{
    final BlurBackgroundRunnable task;

    BlurBackgroundTarget(BlurBackgroundRunnable task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> transition)
    {
        task.targetView.setBackgroundDrawable(resource);
        // Starting at alpha 0 and animating to 1 over 300 ms fades the new layer in, and
        // bringToFront puts it above the other blur layer.
        task.targetView.setAlpha(0.0f);
        task.targetView.clearAnimation();
        task.targetView.animate().alpha(1).setDuration(300).start();
        task.targetView.bringToFront();
    }
}
