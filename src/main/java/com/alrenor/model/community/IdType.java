package com.alrenor.model.community;

/**
 * Comment sends the ordinal as sponsorType, so this order must be kept.
 */
public enum IdType {

    // 账户ID
    Ucid,

    // 角色ID
    RoleId;

}
