/*
 * Maps event ids to stat types. STARTUP maps to TYPE_SIMPLE, and any other id, including null,
 * falls back to TYPE_DEFAULT. hasEventType tells whether an id has an explicit entry.
 */
package com.alrenor.stat;

import java.util.HashMap;
import java.util.Map;

class StatEventTypes {
    private static final Map<String, Integer> EVENT_TYPES = new HashMap<>();

    static {
        EVENT_TYPES.put(StatEvents.STARTUP, StatType.TYPE_SIMPLE);
    }

    public static int getEventType(String event) {
        Integer t = EVENT_TYPES.get(event);
        int type = t == null ? StatType.TYPE_DEFAULT : t.intValue();
        return type;
    }

    public static boolean hasEventType(String event) {
        return EVENT_TYPES.get(event) != null;
    }
}
