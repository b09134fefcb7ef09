/*
 * Builds a QQ AuthResult from the SDK's key map, where each missing or null entry becomes an empty
 * string; nickName and userName stay empty, and data must be non-null.
 */
package com.alrenor.share.platform;

import base.lib.util.StringUtils;

import com.alrenor.share.ShareAuth;

import java.util.Map;

/**
 * QQ授权结果。
 */
public class QqAuthResult extends AuthResult {
    public QqAuthResult(ShareAuth.Platform platform, Map<String, String> data) {
        this.platform = platform;
        this.uid = StringUtils.nullToEmpty(data.get("uid"));
        this.expiresIn = StringUtils.nullToEmpty(data.get("expires_in"));
        this.accessToken = StringUtils.nullToEmpty(data.get("access_token"));
        this.openId = StringUtils.nullToEmpty(data.get("openid"));
    }
}
