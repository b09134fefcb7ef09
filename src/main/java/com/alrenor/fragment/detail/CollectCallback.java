/*
 * Handles the outcome of a favorite add or remove started by DetailFragment. On success it flips
 * the fragment's collected flag and refreshes the icon. It then posts a FlagHolder that says
 * whether the action was an add, and shows the matching toast. Both success and failure schedule
 * the release of the fragment's collecting lock three seconds later, which keeps repeated taps
 * from sending overlapping requests.
 */
package com.alrenor.fragment.detail;

import base.lib.logging.Logger;
import base.lib.obus.EventBus;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.data.FlagHolder;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.FavoriteRequest.FavoriteAction;

import okhttp3.Call;

class CollectCallback implements FavoriteRequest.FavoriteCallback {

    final DetailFragment fragment;

    CollectCallback(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(boolean success, FavoriteAction action) {
        if (success) {
            // 成功处理
            fragment.collected = !fragment.collected;
            fragment.refreshCollectIcon();
        }
        // The event and the toast follow the requested action, not the success flag.
        switch (action) {
            case Add:
                EventBus.getDefault().post(new FlagHolder(true));
                fragment.showToast(R.string.toast_collect_on);
                break;
            case Del:
                EventBus.getDefault().post(new FlagHolder(false));
                fragment.showToast(R.string.toast_collect_off);
                break;
        }
        // 3秒钟后重新开放收藏操作
        ThreadUtils.runOnMainDelayedMillis(3000L, new CollectLockRelease(this));
    }

    @Override
    public void onFailure(Call call, Exception e, FavoriteAction action, boolean success) {
        Logger.error(e);
        if (!success) {
            fragment.showToast(R.string.toast_collect_failed);
        }
        ThreadUtils.runOnMainDelayedMillis(3000L, new CollectLockReleaseFallback(this));
    }

}
