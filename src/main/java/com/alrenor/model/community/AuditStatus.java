package com.alrenor.model.community;

/**
 * 审核状态
 */
public enum AuditStatus {

    // 审核中
    Auditing,

    // 审核成功
    Success,

    // 审核失败
    Fail;

}
