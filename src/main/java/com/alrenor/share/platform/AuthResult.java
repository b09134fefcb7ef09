/*
 * Base holder for OAuth results; every string field starts empty rather than null until a subclass
 * fills it.
 */
package com.alrenor.share.platform;

import com.alrenor.share.ShareAuth;

/**
 * 授权结果。
 */
public class AuthResult {
    /**
     * 对应平台。
     */
    public ShareAuth.Platform platform;

    public String uid = "";
    public String nickName = "";
    public String userName = "";
    public String expiresIn = "";
    public String accessToken = "";
    public String openId = "";
}
