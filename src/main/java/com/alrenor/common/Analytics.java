/*
 * Wraps the MobclickAgent SDK. initAnalytics configures it once with the deploy channel from
 * ChannelUtils. Each record method extends the event's parameter map with device fields before
 * sending it. onResume and onPause forward activity lifecycle calls to the SDK.
 */
package com.alrenor.common;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {
    public static void initAnalytics(Context context) {
        String deployChannel = ChannelUtils.getChannelId();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", deployChannel));
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public static void recordEvent(Context context, String eventId) {
        // A null map is accepted here because addDeviceParams replaces it with a new one.
        recordEventWithParams(context, eventId, null);
    }

    public static void recordEventWithParams(Context context, String eventId, HashMap<String, String> params) {
        HashMap<String, String> addDeviceParams = addDeviceParams(params);
        MobclickAgent.onEvent(context, eventId, addDeviceParams);
    }

    public static void recordEventWithValue(Context context, String eventId, HashMap<String, String> params, int value) {
        HashMap<String, String> addDeviceParams = addDeviceParams(params);
        MobclickAgent.onEventValue(context, eventId, addDeviceParams, value);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * When a map is given, it is changed in place and returned, so the caller sees the three added
     * keys afterwards. Any values already stored under those keys are overwritten.
     */
    private static HashMap<String, String> addDeviceParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("param_android", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("param_model", android.os.Build.MODEL);
        params.put("param_serial", android.os.Build.SERIAL);
        return params;
    }
}
