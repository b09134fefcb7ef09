/*
 * Starts an external app with a view intent built from a fixed URI plus a group key, and reports
 * whether any app took the intent.
 */
package com.alrenor.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens QQ on its page for joining a group.
 */
public class QqUtils {

    /**
     * The key is appended as is, with no escaping, so it must already be in URI form.
     */
    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * @param androidKey the group's key for Android
     * @return false when QQ is not installed
     */
    public static boolean joinQqGroup(Context context, String androidKey) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_GROUP_URI + androidKey));
        // The flag is needed because the context may not be an activity, and starting an activity
        // from any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
