/*
 * Clears the image cache and measures its size just before and just after. SettingsFragment runs
 * it through ThreadUtils.execute, and it hands both sizes to ClearCacheResultTask on the main
 * thread.
 */
package com.alrenor.fragment.settings;

import android.content.Context;

import base.lib.util.ThreadUtils;

import com.alrenor.cache.FragmentImageLoader;

class ClearCacheTask implements Runnable {
    final SettingsFragment fragment;
    final Context context;

    ClearCacheTask(SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        // Measuring both sides of the clear means the freed amount comes from real values, even if
        // the cache does not end up empty.
        long sizeBefore = FragmentImageLoader.getCacheSize(context);
        FragmentImageLoader.clearCache(context);
        long sizeAfter = FragmentImageLoader.getCacheSize(context);
        ThreadUtils.runOnMain(new ClearCacheResultTask(this, sizeAfter, sizeBefore));
    }
}
