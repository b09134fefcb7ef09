/*
 * Hides a MaterialSettingView once its hide animation finishes by setting it to GONE; the start
 * and repeat events do nothing.
 */
package com.alrenor.fragment.creation.material.list;

import android.view.View;
import android.view.animation.Animation;

class MaterialSettingHideAnimationListener
        implements Animation.AnimationListener {
    final MaterialSettingView settingView;

    MaterialSettingHideAnimationListener(MaterialSettingView view) {
        settingView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking space in the layout.
        settingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
