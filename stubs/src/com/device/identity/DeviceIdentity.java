/*
 * Stand-in for the device identity SDK (com.device.identity.DeviceIdentity), outside code that
 * can't be had. Only the member the app calls: a stable id for this install, the ANDROID_ID when
 * there is one, else a random UUID kept in the stand-in's own preferences.
 */
package com.device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdentity {

    private static final String PREFS = "device_identity";
    private static final String KEY_ID = "id";

    public static synchronized String getId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
