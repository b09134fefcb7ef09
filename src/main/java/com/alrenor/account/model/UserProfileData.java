/*
 * Write-only holder for a profile update body; every field starts unset and is filled through its
 * setter.
 */
package com.alrenor.account.model;

/**
 * Body of a profile update. type: 1 nickname, 2 sign, 3 avatar (Base64 picture and its md5),
 * 4 gender; only the fields of that type are set.
 */
public class UserProfileData {

    private int type;
    private String nickName;
    private String sign;
    private String avatar;
    private String md5;
    /**
     * Integer rather than int, so an update of another type carries no gender value instead of 0.
     */
    private Integer gender;

    public void setType(int type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
