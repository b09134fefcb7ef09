/*
 * Plain data holder with public fields and no logic; callers fill it and read it directly.
 */
package com.alrenor.fragment.profile.message.api;

import com.alrenor.fragment.role.api.InboxResponse;

/**
 * One row of the message list: a message or a notice, as type says; the other field stays null.
 */
public class MessageListItem {

    public enum ItemType {
        Msg, Notice
    }

    /**
     * Nothing here ties this tag to the payloads, so keep it matching the field you fill.
     */
    public ItemType type;

    public InboxResponse.MessageItem message;

    public InboxResponse.NoticeItem notice;
}
