/*
 * Switches a FitSystemWindowsFrameLayout's system-window fitting on and off as the fragment back
 * stack changes, so only the layout of the fragment currently on top reacts to window insets.
 */
package com.alrenor.view;

import android.app.Activity;

import base.fragment.BaseFragment;
import base.fragment.BaseFragmentActivity;

class FitWindowsListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener{
    final FitSystemWindowsFrameLayout layout;
    final BaseFragment activityProvider;
    final Activity activity;

    FitWindowsListener(FitSystemWindowsFrameLayout layout, BaseFragment activityProvider, Activity activity) {
        this.layout = layout;
        this.activityProvider = activityProvider;
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        // The activity must be a BaseFragmentActivity, or this cast throws. When the owning
        // fragment is current again, insets are requested anew so that the padding is applied
        // without waiting for the next pass.
        if(activityProvider == ((BaseFragmentActivity)activity).getCurrentFragment()){
            layout.setFitsSystemWindows(true);
            android.support.v4.view.ViewCompat.requestApplyInsets(layout);
        }else{
            layout.setFitsSystemWindows(false);
        }
    }
}
