/*
 * Adapts share SDK results to ShareCallback: a result counts as success, while both an error and a
 * user cancel report a failure with no cause attached.
 */
package com.alrenor.cache;

import com.alrenor.share2.ShareCallback;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

final class ShareListener implements UMShareListener
{
    final ShareCallback listener;

    ShareListener(ShareCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResult(SHARE_MEDIA platform)
    {
        listener.onSuccess();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t)
    {
        listener.onFailure();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform)
    {
        listener.onFailure();
    }
}
