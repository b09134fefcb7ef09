package com.alrenor.fragment.creation.material.list;

import android.view.View;

class MaterialSettingHideClickListener
        implements View.OnClickListener {
    final MaterialSettingView settingView;

    MaterialSettingHideClickListener(MaterialSettingView view) {
        settingView = view;
    }

    @Override
    public void onClick(View v) {
        // Any click on the attached view hides the setting view with its exit animation.
        settingView.hide(true);
    }
}
