/*
 * Groups shared string keys, cache path fragments and small int limits as public constants,
 * together with a HomeSection enum of home section names.
 */
package com.alrenor.settings;

public class AppKeys {
    /** 弹幕开关 */
    public static final String barrageOnKey = "KEY_SETTINGS_BARRAGE_ON";
    public static final String mobileNetworkNotifyKey = "KEY_SETTINGS_MOBILE_NETWORK_NOTIFY";
    public static final String feedbackTimesKey = "KEY_FEEDBACK_TIMES";
    /** 最近一次反馈时间 */
    public static final String feedbackLastDateKey = "KEY_FEEDBACK_LAST_DATE";
    public static final String testHostKey = "KEY_TEST_HOST";
    /** 账户地址 */
    public static final String accountHostKey = "KEY_ACCOUNT_HOST";
    public static final String cacheChannelPath = "ch/cache";
    public static final String offlineChannelPath = "ch/offline";
    public static final String offlineCmPath = "cm/offline";

    public static final int retryLimit = 3;
    public static final int pageLimit = 3;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;

    /**
     * Declaration order sets each ordinal, so inserting a constant shifts the ordinals of every
     * constant after it.
     */
    public enum HomeSection {
        xx,
        /** 公告 */
        announcement,
        mainLine,
        daily,
        offSide,
        vote,
    }
}
