/*
 * Single entry point for recording an event. track normalizes the event id and up to four
 * attribute strings, reports them to Analytics along with the current activity, and stores them
 * through StatUploader. The shorter overloads pass null for missing attributes, which end up as
 * empty strings.
 */
package com.alrenor.stat;

import android.app.Activity;
import android.text.TextUtils;

import base.fragment.NavigationHelper;
import com.alrenor.common.Analytics;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {

    private static StatTracker instance;

    public static StatTracker getInstance() {
        if (instance == null) {
            instance = new StatTracker();
        }
        return instance;
    }

    private StatTracker() {

    }

    private void reportEvent(String eventId, String a1, String a2, String a3, String a4) {
        // Analytics needs an activity. When the current navigation entry has none, this report is
        // skipped, but track still records the event locally.
        final Activity activity = NavigationHelper.getInstance().getCurrent().getActivity();
        if (activity != null) {
            // Keys a1 to a4 are always present and hold empty strings for absent attributes.
            HashMap<String, String> map = new HashMap<>();
            map.put("a1", a1);
            map.put("a2", a2);
            map.put("a3", a3);
            map.put("a4", a4);
            Analytics.recordEventWithParams(activity, eventId, map);
        }
    }

    public void track(String eventId, String a1, String a2, String a3, String a4) {
        // Null and empty inputs both become "", so neither sink ever receives null.
        eventId = TextUtils.isEmpty(eventId) ? "" : eventId;
        a1 = TextUtils.isEmpty(a1) ? "" : a1;
        a2 = TextUtils.isEmpty(a2) ? "" : a2;
        a3 = TextUtils.isEmpty(a3) ? "" : a3;
        a4 = TextUtils.isEmpty(a4) ? "" : a4;
        reportEvent(eventId, a1, a2, a3, a4);
        StatUploader.getInstance().recordEvent(eventId, a1, a2, a3, a4);
    }

    public void track(String eventId) {
        track(eventId, null, null, null);
    }

    public void track(String eventId, String a1) {
        track(eventId, a1, null, null);
    }

    public void track(String eventId, String a1, String a2) {
        track(eventId, a1, a2, null);
    }

    public void track(String eventId, String a1, String a2, String a3) {
        track(eventId, a1, a2, a3, null);
    }
}
