/*
 * Lists error codes the server can return, each with a numeric code, a machine-readable message
 * and a user-facing text that is empty for many entries. OK carries 20000000, the same value
 * ApiResponse.SUCCESS_CODE treats as success, so a reply's code can be compared against these
 * constants' code fields.
 */
package com.alrenor.api;

public enum ErrorCode {
    OK(20000000, "ok", ""),
    UniqueIndexError(10000001, "record exist already", ""),
    UnsupportError(10000002, "function not supported yet", ""),
    InvalidRequest(50000001, "invalid_request", ""),
    InvalidCaller(50000002, "invalid_caller", ""),
    InvalidSignature(50000003, "invalid_signature", ""),
    InternalError(50000005, "internal_error", ""),
    JsonDecodeError(50000006, "json_decode_error", ""),
    InvalidId(50000007, "invalid_id", ""),
    InvalidData(50000008, "invalid_data", "数据异常！"),
    UnexpectedException(50000009, "unexpected_exception", "系统异常，请稍后再试！"),
    ValidationException(50000010, "validation_exception", ""),
    InvalidIp(50000011, "invalid_ip", ""),
    InvalidUid(50000012, "invalid_uid", ""),
    NickNameEmpty(50000013, "nick_name_empty", ""),
    IpEmpty(50000014, "ip_empty", ""),
    NeedUidOrSid(50000015, "need_uid_or_sid", ""),
    InvalidChapterNum(50000015, "invalid_chapter_id", ""),
    InvalidParams(50000016, "invalid_param", ""),
    InvalidPermission(50000017, "invalid_permission", "不具备当前操作权限！"),
    InvalidPageId(50000018, "invalid_page_id", ""),
    RepeatRequestData(50000019, "repeat_request_data", "重复提交数据"),
    InvokeOutsystemError(5000022, "invoke_outsystem_error", "调用外部系统出错"),
    NicknameExisted(5000100, "invoke_outsystem_error", "调用外部系统出错"),
    NicknameSensitiveWords(5000101, "NICKNAME_SENSITIVE_WORDS", "调用外部系统出错"),
    NicknameForbidenWords(5000102, "NICKNAME_FORBIDEN_WORDS", "调用外部系统出错"),
    NicknameInvalidWords(5000103, "NICKNAME_INVALID_WORDS", "调用外部系统出错"),
    RoleNotExist(50010400, "ROLE_NOT_EXIST", "角色已被删除"),
    RoleNotAudit(50010403, "ROLE_NOT_AUDIT", "角色还未通过审核"),
    FeedNotExist(50010502, "FEED_NOT_EXIST", "动态已被删除"),
    DuplicatePostRoleCycle(50010501, "DUPLICATE_POST_ROLE_CYCLE", "不能重复发布同一个动态"),
    RoleCannotDeleteInProject(50010404, "CHARACTER_CAN_NOT_DELETE_IN_PROJECT", "该角色已加入企划,请退出后再删除!"),
    NotLogin(5000104, "NotLogin", "未登录")
    ;

    /**
     * Holds the value carried in a reply's state block.
     */
    public final int code;
    public final String message;
    /**
     * Holds the text meant for users. It is an empty string for many constants, so code that
     * displays it should check for emptiness and fall back to message.
     */
    public final String localizedMessage;

    /**
     * Each constant passes an int literal, which is boxed to Integer for this parameter and
     * unboxed again into the int field. A null argument would throw NullPointerException at that
     * unboxing.
     */
    ErrorCode(Integer code, String message, String localizedMessage){
        this.code = code;
        this.message = message;
        this.localizedMessage = localizedMessage;
    }
}
