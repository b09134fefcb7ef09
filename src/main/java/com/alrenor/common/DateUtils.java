/*
 * Converts between Date values and the fixed "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" text forms,
 * and renders relative times in Chinese. Parse failures are swallowed and give an empty string or
 * null. Both formatters are shared static SimpleDateFormat instances, which are not thread-safe,
 * so every use locks on the instance itself.
 */
package com.alrenor.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import base.lib.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期相关的工具类
 */
public class DateUtils {

    /**
     * These are public, so code outside this class that uses them must also synchronize on them to
     * avoid corrupt results.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String nowDateTime() {
        synchronized (DATE_TIME_FORMAT) { return DATE_TIME_FORMAT.format(new Date()); }
    }

    public static String formatDate(String input) {
        String result = "";

        if (TextUtils.isEmpty(input)) {
            return result;
        }

        try {
            synchronized (DATE_FORMAT) {
                // Parsing is lenient and ignores trailing text, so "2020-02-30" comes back as
                // "2020-03-01" and "2020-01-05 10:00" as "2020-01-05".
                Date d = DATE_FORMAT.parse(input);
                result = DATE_FORMAT.format(d);
            }
        } catch (Exception e) {
            // do nothing
        }

        return result;
    }

    public static String formatDate(Date date) {
        synchronized (DATE_FORMAT) { return DATE_FORMAT.format(date); }
    }

    public static String friendlyTime(String input) {
        String result = "";

        if (TextUtils.isEmpty(input)) {
            return result;
        }

        try {
            Date date;
            synchronized (DATE_TIME_FORMAT) { date = DATE_TIME_FORMAT.parse(input); }
            long time = date.getTime();

            long seconds = (System.currentTimeMillis() - time) / 1000;
            long minutes = seconds / 60;

            // Integer division truncates each unit. Anything up to 60 minutes old shows as 刚刚,
            // including a future time, whose difference is negative. 90 minutes gives hours 1, so
            // "1小时前"; 25 hours gives days 1, so "1天前"; more than 30 days falls back to the date.
            if (minutes <= 60) {
                result = "刚刚";
            } else {

                long hours = minutes / 60;
                if (hours <= 24) {
                    result = hours + "小时前";
                } else {
                    long days = hours / 24;
                    if (days <= 30) {
                        result = days + "天前";
                    } else {
                        synchronized (DATE_FORMAT) { result = DATE_FORMAT.format(date); }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        return result;
    }


    @NonNull
    public static String hoursOrDaysAgo(@NonNull Date date) {
        long time = date.getTime();

        long hours = (System.currentTimeMillis() - time) / 1000 / 60 / 60;

        // Up to 12 hours shows whole hours, at least 1. Beyond that, days are rounded half up: 13
        // hours gives 1, 35 hours gives 1 and 36 hours gives 2.
        if (hours <= 12) {
            if (hours < 1) {
                hours = 1;
            }
            return hours + "小时";
        } else {
            //半天算1天
            long days = (long) (hours / 24.0 + 0.5);
            return days + "天";
        }
    }

    @NonNull
    public static String daysRemaining(@NonNull Date date) {
        long time = date.getTime();
        long now = System.currentTimeMillis();
        // Only future dates count. Within 12 hours gives "1天"; otherwise days are truncated, so 47
        // hours gives 1 and 49 gives 2. An exact millisecond match gives "0天", and any past date
        // gives an empty string.
        if (now < time) {
            long hours = (time - now) / 1000 / 60 / 60;
            if (hours <= 12) {
                return "1天";
            } else {
                //半天算1天
                long days = hours / 24;
                if (days < 1) {
                    days = 1;
                }
                return days + "天";
            }
        } else if (now == time) {
            return "0天";
        }
        return "";
    }

    @Nullable
    public static Date parseDateTime(String time) {
        // Stays null when parsing fails; the exception is logged rather than thrown.
        Date d = null;
        try {
            synchronized (DATE_TIME_FORMAT) { d = DATE_TIME_FORMAT.parse(time); }
        } catch (Exception e) {
            Logger.error(e);
        }
        return d;
    }

    @NonNull
    public static String formatDateTime(@NonNull Date date) {
        synchronized (DATE_TIME_FORMAT) { return DATE_TIME_FORMAT.format(date); }
    }

    public static Date[] sortDatePair(@NonNull Date date1, @NonNull Date date2) {
        // Equal times keep the argument order.
        if (date1.getTime() > date2.getTime()) {
            return new Date[]{date2, date1};
        } else {
            return new Date[]{date1, date2};
        }
    }
}
