/*
 * Runtime retention lets EventBus read this mark by reflection; it is checked after Subscribe and
 * before ObusEvent.
 */
package base.lib.obus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a public one-parameter method that {@link EventBus} calls with each matching event. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEvent {
    /**
     * Without a value, the subscriber runs on whatever thread called post.
     */
    ThreadMode threadMode() default ThreadMode.POSTING;
}
