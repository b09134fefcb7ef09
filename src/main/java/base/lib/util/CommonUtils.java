/*
 * Shared helpers for time-unit constants, quiet closing of streams, readable byte sizes, Java
 * serialization to and from Base64 text, and short toasts. The serialization helpers close their
 * streams with closeQuietly in finally blocks. They log failures instead of throwing and return
 * null when they fail.
 */
package base.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;

public class CommonUtils {

    /**
     * 秒到毫秒
     */
    public final static int MS_PER_SECOND = 1000;

    /**
     * Derived constants; the largest, MS_PER_WEEK, is 604,800,000 and still fits in an int.
     */
    public final static int MS_PER_MINUTE = 60 * MS_PER_SECOND;

    public final static int MS_PER_HOUR = 60 * MS_PER_MINUTE;

    public final static int MS_PER_DAY = 24 * MS_PER_HOUR;

    public final static int MS_PER_WEEK = 7 * MS_PER_DAY;

    public final static int SECONDS_PER_THREE_DAYS = 3 * 24 * 3600; // 3天的秒数

    public static final long RELEASE_TIMESTAMP = 1471228928;

    /**
     * A null argument is ignored, and only an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null && closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else {
            // exp is the largest power of 1024 not above size, and it picks the unit letter: 1536
            // gives exp 1 and so "1.5 KB". Sizes below 1024, including negative ones, are printed
            // as raw bytes. The decimal separator follows the default locale.
            int exp = (int) (Math.log(size) / Math.log(1024));
            String unit = "" + "KMGTPE".charAt(exp - 1);
            return String.format("%.1f %sB", size / Math.pow(1024, exp), unit);
        }
    }

    public static String serializeToBase64(Object parameters) {
        ObjectOutputStream output = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        String result = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            output = new ObjectOutputStream(byteArrayOutputStream);
            // parameters must be serializable; otherwise writeObject throws an IOException, which
            // is logged, and null is returned.
            output.writeObject(parameters);
            byte[] data = byteArrayOutputStream.toByteArray();
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            CommonUtils.closeQuietly(byteArrayOutputStream);
            CommonUtils.closeQuietly(output);
        }
        return result;
    }

    public static Object deserializeFromBase64(String base64Encoded) {
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream input = null;
        Object object = null;
        try {
            // Every failure is caught and logged and gives null, including a null argument, bad
            // Base64 or an unknown class. The caller must cast the result.
            byte[] data = Base64.decode(base64Encoded.getBytes(), Base64.NO_WRAP);
            byteArrayInputStream = new ByteArrayInputStream(data);
            input = new ObjectInputStream(byteArrayInputStream);
            object = input.readObject();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            CommonUtils.closeQuietly(byteArrayInputStream);
            CommonUtils.closeQuietly(input);
        }
        return object;
    }

    public static void showToast(int resId) {
        // Uses the activity from NavigationHelper's top entry and shows nothing when that activity
        // is null.
        Activity activity = NavigationHelper.getInstance().getTop().getActivity();
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String text) {
        Activity activity = NavigationHelper.getInstance().getTop().getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
