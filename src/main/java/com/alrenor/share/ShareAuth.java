/*
 * Runs OAuth for the QQ and Weibo platforms through UMeng's share API, behind a lazily created
 * singleton. authorize builds the API on first use from the given Activity and starts verification
 * with a PlatformAuthListener, which turns the SDK result into the platform's AuthResult subclass.
 * handleActivityResult relays activity results to the API and does nothing until authorize has
 * created it.
 */
package com.alrenor.share;

import android.app.Activity;
import android.content.Intent;

import com.alrenor.share.platform.AuthResult;
import com.alrenor.share.platform.QqAuthResult;
import com.alrenor.share.platform.WeiboAuthResult;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台授权。
 */
public class ShareAuth {
    /**
     * 分享平台。
     */
    public enum Platform {
        QQ(SHARE_MEDIA.QQ, "qq", QqAuthResult.class),
        WeiBo(SHARE_MEDIA.SINA, "weibo", WeiboAuthResult.class),
        ;

        /**
         * Needs a public (Platform, Map) constructor, which PlatformAuthListener invokes by
         * reflection.
         */
        final Class<? extends AuthResult> handlerClass;
        public final SHARE_MEDIA sharePlatform;
        public final String platformName;

        Platform(SHARE_MEDIA sharePlatform, String platformName, Class<? extends AuthResult> handlerClass) {
            this.sharePlatform = sharePlatform;
            this.platformName = platformName;
            this.handlerClass = handlerClass;
        }
    };

    private static ShareAuth instance = null;
    private UMShareAPI shareApi;

    private ShareAuth() {
    }

    /**
     * 获取分享授权单例。
     */
    public static ShareAuth getInstance() {
        if (instance == null) {
            synchronized (ShareAuth.class) {
                // Checked again under the lock so that racing threads construct only one instance.
                if (instance == null) {
                    instance = new ShareAuth();
                }
            }
        }
        return instance;
    }

    /**
     * 授权一个分享平台，不回调结果。
     *
     * @param owner
     *         页面
     * @param platform
     *         授权平台
     */
    public void authorize(Activity owner, Platform platform) {
        authorize(owner, platform, null);
    }

    public void authorize(Activity owner, Platform platform, AuthCallback callback){
        if (shareApi == null) {
            // Bound once from the first Activity passed and reused for every later call.
            shareApi = UMShareAPI.get(owner);
        }
        shareApi.doOauthVerify(owner, platform.sharePlatform, new PlatformAuthListener(this, callback, platform));
    }

    /**
     * 授权结果回调。
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

}
