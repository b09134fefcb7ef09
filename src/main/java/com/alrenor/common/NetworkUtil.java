/*
 * Reports whether the device has a connected network and whether it is Wi-Fi, reading the active
 * network from the system connectivity service through the application instance.
 */
package com.alrenor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrenor.base.AlreNorApplication;

/**
 * State of the network the app is on now.
 */
public class NetworkUtil {

    public enum NetworkState {
        UNAVAILABLE,
        WIFI,
        MOBILE
    }

    public static NetworkState getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) AlreNorApplication.getInstance2()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network, so a null manager is never dereferenced.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.UNAVAILABLE;
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI
                : NetworkState.MOBILE;
    }
}
