/*
 * Startup work run on the main thread 500 ms after the main activity is created. It makes the
 * status bar translucent on API 19 and up, pushes the main tab fragment, queues the login check
 * and launch-intent handling, starts the update check and records a startup event.
 */
package com.alrenor.base;

import android.os.Build;
import android.view.WindowManager;

import base.lib.util.ThreadUtils;

import com.alrenor.fragment.MainTabFragment;
import com.alrenor.stat.StatTracker;

class StartupTask implements Runnable {
    final MainActivity activity;

    StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 19) {
            // make the status bar translucent
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        activity.getActivityStack().push(MainTabFragment.class.getName(), null);
        ThreadUtils.runOnMain(new ConfigSyncTask(this));
        ThreadUtils.runOnMain(new IntentHandlerTask(this));
        activity.canSwitchFragment();

        StatTracker.getInstance().track("startup");
    }
}
