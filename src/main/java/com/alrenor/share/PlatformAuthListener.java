/*
 * Adapts UMeng's auth callback to AuthCallback: on completion it builds the platform's AuthResult
 * subclass by reflection from the returned map, while errors and cancels are passed straight on.
 * With a null callback, every event is ignored, except that errors are still logged.
 */
package com.alrenor.share;

import base.lib.logging.Logger;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 包装第三方SDK的授权结果。
 */
class PlatformAuthListener implements UMAuthListener {
    final ShareAuth owner;
    final AuthCallback callback;
    final ShareAuth.Platform platform;

    PlatformAuthListener(ShareAuth owner, AuthCallback callback, ShareAuth.Platform platform) {
        this.owner = owner;
        this.callback = callback;
        this.platform = platform;
    }

    @Override
    public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
        if(callback != null){
            try {
                // Requires a public (Platform, Map) constructor; any failure here, even one thrown
                // inside onSuccess, is logged and turned into onError.
                callback.onSuccess(platform.handlerClass.getConstructor(ShareAuth.Platform.class, Map.class).newInstance(platform, map));
            } catch (Exception e) {
                Logger.error(e);
                callback.onError();
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
        Logger.error("登陆失败", throwable);
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA media, int i) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
