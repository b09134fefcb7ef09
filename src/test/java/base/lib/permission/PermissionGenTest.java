/*
 * onRequestPermissionsResult is expected to choose the target's method by request code and by the
 * grant results. All granted calls the PermissionSuccess method for that code, any denial calls
 * the PermissionFail method, and a code whose outcome has no annotated method calls nothing.
 */
package base.lib.permission;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionGenTest {

    public static class Target {
        final List<String> calls = new ArrayList<>();

        @PermissionSuccess(requestCode = 100)
        public void writeGranted() {
            calls.add("granted 100");
        }

        @PermissionFail(requestCode = 100)
        public void writeDenied() {
            calls.add("denied 100");
        }

        @PermissionSuccess(requestCode = 7)
        public void cameraGranted() {
            calls.add("granted 7");
        }
    }

    @Test
    public void resultCallsTheMethodAnnotatedForItsRequestCode() {
        Target target = new Target();
        String[] permissions = {"a", "b"};
        PermissionGen.onRequestPermissionsResult(target, 100, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        PermissionGen.onRequestPermissionsResult(target, 100, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // An empty result array must not count as granted: cameraGranted is not called, and code 7
        // has no fail method, so the total stays 2.
        PermissionGen.onRequestPermissionsResult(target, 7, permissions, new int[0]);
        assertEquals(2, target.calls.size());
        assertEquals("granted 100", target.calls.get(0));
        assertEquals("denied 100", target.calls.get(1));
    }
}
