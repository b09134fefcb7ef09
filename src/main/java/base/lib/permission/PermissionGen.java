/*
 * Checks each permission, asks only for the missing ones, and later maps the system's answer to
 * annotated methods by reflection. One request code ties together needPermission, the activity's
 * result callback and the annotation value. The answer always goes to the object passed in, either
 * the activity itself or the target given to onRequestPermissionsResult.
 */
package base.lib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import base.lib.logging.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers on the asking object's method annotated with
 * {@link PermissionSuccess} or {@link PermissionFail} for the request code.
 */
public final class PermissionGen {

    private PermissionGen() {
    }

    /** Answers at once when every permission is already held, else asks the user. */
    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already held are left out of the request, so the system dialog lists
            // only what is missing.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, which includes calling this with no permissions at all, the
            // success methods run at once and no request is made.
            invoke(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Called from the activity's onRequestPermissionsResult: granted only when all are. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result, which Android delivers when the request is interrupted, counts as
        // refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(target, requestCode, granted);
    }

    private static void invoke(Object target, int requestCode, boolean granted) {
        // getMethods sees only public methods, inherited ones included; an annotated private
        // method is never called.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = granted ? method.getAnnotation(PermissionSuccess.class)
                    : method.getAnnotation(PermissionFail.class);
            // A method without the annotation being looked for gets code -1 and is then skipped by
            // the null test.
            int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                    : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
            if (annotation != null && code == requestCode) {
                try {
                    // Called with no arguments: a method that has parameters throws, the error is
                    // logged and the loop moves on.
                    method.invoke(target);
                } catch (Exception e) {
                    // Exceptions thrown by the method itself arrive here too and are logged, not
                    // rethrown.
                    Logger.error(e);
                }
            }
        }
    }
}
