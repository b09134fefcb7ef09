/*
 * Reads device facts through Android system services: screen size, dp and px conversion, status
 * bar height, keyboard control, the texture size limit, RAM class and identifiers. The identifier
 * and RAM lookups keep their first result in static fields, and later calls return that result
 * without asking the system again. A failed identifier lookup is stored as an empty string and is
 * not retried.
 */
package base.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import base.lib.logging.Logger;

public class DeviceUtils {
    /**
     * 获取screen宽度
     */
    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    /**
     * 获取screen高度
     */
    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * 获取screen宽高
     */
    public static Point getScreenSize(Context context) {
        // Values are in pixels, taken from the context's display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String getDeviceIdentifier(Context context) {
        return com.device.identity.DeviceIdentity.getId(context);
    }

    private static String deviceId;

    /**
     * Returns the cached value once one is set. A SecurityException is logged and leaves the empty
     * string cached for good.
     */
    public static String getImei(Context context) {
        if (deviceId == null) {
            try {
                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = manager.getDeviceId();
            } catch (SecurityException e) {
                Logger.warn(e);
            }
        }
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    private static String macAddress;

    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // If either check fails or an exception is logged, macAddress stays null and
                // becomes the empty string below.
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    macAddress = wifiManager.getConnectionInfo().getMacAddress();
                }
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        if(macAddress == null) macAddress = "";
        return macAddress;
    }

    private static String subscriberId;

    public static String getImsi(Context context) {
        if (subscriberId == null) {
            try {
                TelephonyManager manager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = manager.getSubscriberId();
            } catch (SecurityException e) {
                Logger.warn(e);
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        return subscriberId;
    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 2.75, 3 dp is 8.25, plus 0.5 gives 8.75, cast to 8; 10 dp gives 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Computes the same product with the same 0.5 added but no truncation, so 3 dp at density
        // 2.75 returns 8.75.
        return dpValue * scale + 0.5f;
    }

    /**
     * px转dp
     *
     * @param pxValue px值
     * @return dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same half-up rounding: 28 px at density 2.75 is about 10.18
        // and is returned as 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the dimension is absent, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static void hideKeyboard(View v) {
        if(v != null)
            hideSoftInput(v.getContext(), v.getWindowToken());
    }

    public static void hideSoftInput(Context context, IBinder windowToken){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideKeyboardForActivity(Activity activity) {
        if (activity != null) {
            // getCurrentFocus may return null, and hideKeyboard ignores a null view.
            DeviceUtils.hideKeyboard(activity.getCurrentFocus());
        }
    }

    public static void showKeyboard(View v) {
        if(v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getMaxTextureSize() {
        // Caps the GL texture size at 4096 and falls back to 4096 when the query throws or yields
        // 0. A reported 16384 becomes 4096, while 2048 stays 2048. The query reads the GL context
        // of the calling thread.
        int MAX_SIZE_LIMIT = 4096;
        int maxTextureSize = 0;
        try {
            int[] maxSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            maxTextureSize = maxSize[0];
        } catch (Exception e) {
            Logger.error(e);
        }
        return maxTextureSize > 0 ? Math.min(maxTextureSize, MAX_SIZE_LIMIT) : MAX_SIZE_LIMIT;
    }

    private static Boolean lowRamCache;

    public static boolean isLowRamDevice(Context context) {
        boolean result;
        // The first answer is kept for the life of the process.
        if (lowRamCache != null) {
            result = lowRamCache;
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // API 19 and later use the platform flag. API 16 to 18 treat less than 512 MiB of
            // total memory as low RAM. Older versions take a single CPU core as the sign.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = am.isLowRamDevice();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                result = memoryInfo.totalMem < 512 * 1024 * 1024L;
            } else {
                result = Runtime.getRuntime().availableProcessors() == 1;
            }
            lowRamCache = result;
        }
        return result;
    }
}
