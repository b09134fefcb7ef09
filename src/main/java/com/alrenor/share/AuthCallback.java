package com.alrenor.share;

import com.alrenor.share.platform.AuthResult;

/**
 * 授权回调。
 */
public interface AuthCallback {
    /**
     * 授权完成。
     */
    void onSuccess(AuthResult result);

    /**
     * 授权失败。
     */
    void onError();

    /**
     * 授权取消。
     */
    void onCancel();
}
