/*
 * Reads a support Fragment's private mChildFragmentManager field by reflection and keeps the Field
 * lookup in a static.
 */
package base.lib.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Field;

import base.lib.logging.Logger;

public class FragmentUtils {
    private static Field childFragmentManagerField;

    /**
     * 获取Fragment内部FragmentManager
     */
    public static FragmentManager getChildFragmentManager(Fragment fragment) {
        FragmentManager fragmentManager = null;
        try {
            if (childFragmentManagerField == null) {
                childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            }
            childFragmentManagerField.setAccessible(true);
            // Returns the field's current value, which can be null. Any reflection failure is
            // logged and also gives null.
            fragmentManager = (FragmentManager) childFragmentManagerField.get(fragment);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return fragmentManager;
    }
}
