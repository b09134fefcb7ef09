/*
 * Builds a Weibo AuthResult from the SDK's key map and reads the nickname from a Sina intent-extra
 * key; null or absent entries become empty strings, openId stays empty, and data must not be null.
 */
package com.alrenor.share.platform;

import base.lib.util.StringUtils;

import com.alrenor.share.ShareAuth;

import java.util.Map;

public class WeiboAuthResult extends AuthResult {
    public WeiboAuthResult(ShareAuth.Platform platform, Map<String, String> data) {
        this.platform = platform;
        this.uid = StringUtils.nullToEmpty(data.get("uid"));
        this.nickName = StringUtils.nullToEmpty(data.get("com.sina.weibo.intent.extra.NICK_NAME"));
        this.userName = StringUtils.nullToEmpty(data.get("userName"));
        this.expiresIn = StringUtils.nullToEmpty(data.get("expires_in"));
        this.accessToken = StringUtils.nullToEmpty(data.get("access_token"));
    }
}
