/*
 * Runtime retention lets PermissionGen find this mark among the target's public methods.
 */
package base.lib.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the public no-argument method {@link PermissionGen} calls when the request is refused. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    /**
     * Compared exactly with the answer's request code; every method with that code is called.
     */
    int requestCode();
}
